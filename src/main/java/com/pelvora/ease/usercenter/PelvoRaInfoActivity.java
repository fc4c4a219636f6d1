/*
 * Shows a static information page: a paragraph from the pelvora_info_text resource, a phone line
 * and a web address that can be tapped as links, and a back button that closes the screen.
 */
package com.pelvora.ease.usercenter;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvora.ease.R;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.TitleViewBack;

public class PelvoRaInfoActivity extends BaseActivity implements View.OnClickListener {
    private TitleViewBack titleViewBack;
    private TextView text_info, text_phone, uri;
    private ImageButton title_btn_back;
    private String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jing_hao_info);
        init();
    }

    private void init() {
        titleViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
        title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
        text_info = (TextView) findViewById(R.id.text_info);
        text_phone = (TextView) findViewById(R.id.text_phone);
        uri = (TextView) findViewById(R.id.uri);


        info = this.getResources().getString(R.string.pelvora_info_text);
        // Two ideographic spaces (U+3000) indent the first line, as Chinese paragraphs are usually
        // indented.
        text_info.setText("\u3000\u3000" + info);

        // Marks uri for web address links and text_phone for phone number links, so matching text
        // can be tapped to open a browser or dialer.
        uri.setAutoLinkMask(Linkify.WEB_URLS);
        text_phone.setAutoLinkMask(Linkify.PHONE_NUMBERS);


        titleViewBack.setTitle("公共自行车");
        titleViewBack.setRightVisible();
        // Only the back button has a listener, so the onClick switch handles just that one id.
        this.title_btn_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
        }
    }
}
