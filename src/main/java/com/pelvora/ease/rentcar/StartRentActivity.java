/*
 * Shows the rental rates for the area taken from a stored scan result and lets the user start a
 * rental from it. Each network call runs on its own worker thread. That thread posts JSON to a
 * server endpoint, stores the raw response in a field and sends a numbered message to mHandler,
 * which parses that field on the main thread and updates views, preferences or the screen.
 * Starting a rental posts to BorrowBike. On success the screen waits eight seconds and reads the
 * latest push message to confirm. On refusal it queries BorrowInfo and records whether a borrow is
 * active before closing.
 */
package com.pelvora.ease.rentcar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvora.ease.R;
import com.pelvora.ease.main.MainActivity;
import com.pelvora.ease.main.PreUtils;
import com.pelvora.ease.utlis.adapter.bean.GetChargeRateBean;
import com.pelvora.ease.utlis.adapter.bean.PushInfo2Bean;
import com.pelvora.ease.utlis.adapter.bean.RentCarBean;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.webbean.CancleRentWS;
import com.pelvora.ease.utlis.webbean.RentCarStartWS;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class StartRentActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = StartRentActivity.class.getSimpleName();

    private TextView start_time, City, Cent_Time, MaxPerDay;
    private Button che_zhuang;
    private ImageView start_imag;
    private TitleViewBack titleViewBack;
    private ImageButton title_btn_back;

    /**
     * bikeID and batteryID are not read in this class; the bike id that is used is kept in the
     * staff_info preferences instead.
     */
    private String bikeID, batteryID;
    private String cityID;
    private String result_num;

    /**
     * Filled by InfoData from the latest push message; push_body keeps its previous value when no
     * push message is present.
     */
    private String push_head = "";
    private String push_body = "";
    private String push_time = "";
    private SharedPreferences get_info = null;

    /**
     * Raw response strings written by the worker threads and read by mHandler after the matching
     * message arrives; the handler parses each one from its fifth character on.
     */
    private String WS_GetChargeRate;

    private String WS_CancleRentCar = "", WS_BorrowInfo;

    private String WS_StartRentCar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_rent);
        init();
    }

    private void init() {
        start_time = (TextView) findViewById(R.id.start_time);
        City = (TextView) findViewById(R.id.City);
        che_zhuang = (Button) findViewById(R.id.che_zhuang);
        Cent_Time = (TextView) findViewById(R.id.Cent_Time);
        MaxPerDay = (TextView) findViewById(R.id.MaxPerDay);
        start_imag = (ImageView) findViewById(R.id.start_imag);

        titleViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
        title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
        titleViewBack.setTitle("开始租车");
        titleViewBack.setRightVisible();
        title_btn_back.setOnClickListener(this);
        start_imag.setOnClickListener(this);
        get_info = getSharedPreferences("staff_info", MODE_PRIVATE);

        result_num = get_info.getString("result_num", "");

        // result_num must have at least 13 characters, or substring throws; the single character
        // at index 12 becomes the label on the che_zhuang button.
        che_zhuang.setText(result_num.substring(12, 13) + "号车桩");

        // Characters 3 to 6 of the scan result are sent as areaID in the rate request; for an
        // input of "ABC1234XXXXX5" this gives "1234".
        cityID = result_num.substring(3, 7);

        // The dialog stays up until message 3 or 0 is handled, and both of those cases dismiss it.
        progressDialog.show();
        new GetChargeRateThread().start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rates are fetched again on return to the screen; no progress dialog is shown, though
        // case 3 still dismisses it.
        new GetChargeRateThread().start();
    }

    /**
     * Called from mHandler on the main thread, so the new Handler posts the check back to that
     * thread after seconds * 1000 ms; the only call passes 8, which gives an 8000 ms wait for the
     * push message to arrive.
     */
    private void skipActivity(int seconds) {
        progressDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                String CartInfo = InfoData();
                // An empty body means no push message has been seen, and the screen closes without
                // confirmation.
                if (!CartInfo.equals("")) {
                    // The body must have at least four characters for this check; only a body that
                    // starts with this exact prefix is treated as a confirmed rental.
                    if (CartInfo.substring(0, 4).equals("租车成功")) {
                        SharedPreferences.Editor editor = staff_info.edit();
                        // The bike id is read from fixed positions 18 to 23 of the push body, so
                        // the body needs at least 24 characters.
                        editor.putString("bikeID", CartInfo.substring(18, 24));
                        editor.putInt("BorrowInfo", 1);//电瓶车信息
                        editor.commit();
                        progressDialog.dismiss();
                        CartDialog(CartInfo);
                    } else {
                        // A non-empty body without the success prefix only removes the progress
                        // dialog and leaves the user on this screen.
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                    finish();
                }
            }

        }, seconds * 1000);
    }

    // 推送过来的消息
    private String InfoData() {
        // The push text is parsed as a PushInfo2Bean with Gson; only its body is returned, while
        // the head and a month-day date string are stored in fields.
        String push_info = PreUtils.logStringinfo;
        if (!push_info.equals("") && push_info.length() > 0) {
            Gson gson = new Gson();
            PushInfo2Bean PushInfoWS = gson.fromJson(push_info, PushInfo2Bean.class);
            push_head = PushInfoWS.getHead();
            push_body = PushInfoWS.getBody();

            Date date_end = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
            push_time = dateFormat.format(date_end);
        }
        // Returns the body from the last successful parse, which is "" until a push message has
        // been read.
        return push_body;
    }

    /*
     * 获取租金信息线程
     */
    private class GetChargeRateThread extends Thread {

        @Override
        public void run() {
            try {
                JSONObject postData = new JSONObject();
                staff_info = getSharedPreferences("staff_info", MODE_PRIVATE);

                // The response is stored in WS_GetChargeRate before message 3 is sent, so the
                // handler always reads this call's result.
                postData.put("areaID", cityID);

                WS_GetChargeRate = httpPost(GlobalServer.serverUrl() + "RatesInfo", postData);
                Log.i("WS_GetChargeRate", WS_GetChargeRate);

                mHandler.sendEmptyMessage(3);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                // Message 0 covers any failure in building the request or in the HTTP call and
                // shows the generic widget error.
                mHandler.sendEmptyMessage(0);
            }
        }

    }

    /*
     * 获取订单线程
     */
    private class BorrowInfoThread extends Thread {

        @Override
        public void run() {
            try {
                get_info = getSharedPreferences("staff_info", MODE_PRIVATE);

                JSONObject postData = new JSONObject();

                // Falls back to user id 0 when no userId preference is stored.
                postData.put("userID", get_info.getInt("userId", 0));
                WS_BorrowInfo = httpPost(GlobalServer.serverUrl() + "BorrowInfo", postData);
                Log.i("WS_WS_BorrowInfo", WS_BorrowInfo);

                mHandler.sendEmptyMessage(4);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                mHandler.sendEmptyMessage(0);
            }
        }

    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    confirmErrorDialog(R.string.widget_error);
                    break;

                case 1: {
                    try {
                        Gson gson = new Gson();
                        // Each response is parsed from its fifth character on; a response shorter
                        // than four characters makes substring throw, and that lands in the
                        // parse-error branch.
                        CancleRentWS canclerentWS = gson.fromJson(WS_CancleRentCar.substring(4), CancleRentWS.class);

                        if ("成功".equals(canclerentWS.getInfo())) {
                            SharedPreferences.Editor editor = staff_info.edit();
                            // After a successful Suspend the RentStart flag is set to 1 and the
                            // app returns to MainActivity, closing this screen.
                            editor.putInt("RentStart", 1);
                            editor.commit();
                            progressDialog.dismiss();
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            progressDialog.dismiss();
                            confirmErrorDialog(canclerentWS.getInfo());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        progressDialog.dismiss();
                        confirmErrorDialog(R.string.json_parse_error);
                    }
                    break;
                }

                case 2: {
                    try {
                        Gson gson = new Gson();
                        RentCarStartWS rentcarStartWS = gson.fromJson(WS_StartRentCar.substring(4), RentCarStartWS.class);

                        if ("成功".equals(rentcarStartWS.getInfo())) {
                            // A successful borrow request is only confirmed through the push
                            // message, so the result check is delayed by 8 seconds instead of
                            // finishing now.
                            skipActivity(8);
                        } else {
                            progressDialog.dismiss();
                            // A refused borrow opens the error dialog, and its button then queries
                            // the current borrow state.
                            CartEorrDialog(rentcarStartWS.getInfo());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        progressDialog.dismiss();
                        confirmErrorDialog(R.string.json_parse_error);
                    }
                    break;
                }

                case 3: {
                    try {
                        Gson gson = new Gson();
                        GetChargeRateBean getchargeWS = gson.fromJson(WS_GetChargeRate.substring(4), GetChargeRateBean.class);

                        if ("成功".equals(getchargeWS.getInfo())) {
                            // With startTime 30 and startRates 2 this reads "30分钟内收费2元"; with
                            // centTime 15 and cent 1 the next line reads "超过30分钟，每15分钟1元".
                            start_time.setText(getchargeWS.getStartTime() + "分钟内收费" + getchargeWS.getStartRates() + "元");
                            City.setText(getchargeWS.getCityName());

                            Cent_Time.setText("超过" + getchargeWS.getStartTime() + "分钟，每" + getchargeWS.getCentTime() + "分钟" + getchargeWS.getCent() + "元");

                            MaxPerDay.setText("每天最高收费" + getchargeWS.getMaxPerDay() + "元");
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            confirmErrorDialog(getchargeWS.getInfo());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        progressDialog.dismiss();
                        confirmErrorDialog(R.string.json_parse_error);
                    }
                    break;
                }

                case 4: {
                    try {
                        Gson gson = new Gson();
                        RentCarBean rentcar_WS = gson.fromJson(WS_BorrowInfo.substring(4), RentCarBean.class);

                        if ("成功".equals(rentcar_WS.getInfo())) {
                            // A code of 0 marks an active borrow, so BorrowInfo is set to 1 and
                            // the borrow time is saved; any other code clears BorrowInfo to 0.
                            if (rentcar_WS.getCode() == 0) {
                                SharedPreferences.Editor editor = staff_info.edit();
                                editor.putInt("BorrowInfo", 1);//电瓶车信息
                                editor.putString("Borrowtime", rentcar_WS.getBorrowTime());
                                editor.commit();
                            } else {
                                SharedPreferences.Editor editor = staff_info.edit();
                                editor.putInt("BorrowInfo", 0);//电瓶车信息
                                editor.commit();
                            }
                            progressDialog.dismiss();
                            finish();
                        } else {
                            progressDialog.dismiss();
                            confirmErrorDialog(rentcar_WS.getInfo());
                            // The screen closes on every outcome of this case, including a refusal
                            // or a parse error, after the error dialog is requested.
                            finish();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        progressDialog.dismiss();
                        finish();
                        confirmErrorDialog(R.string.json_parse_error);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /*
     * 开始租车线程
     */
    private class StartRentCarThread extends Thread {

        @Override
        public void run() {
            try {
                JSONObject postData = new JSONObject();
                staff_info = getSharedPreferences("staff_info", MODE_PRIVATE);

                // tdCode is the stored result_base64 preference, or an empty string when none is
                // saved.
                postData.put("userID", staff_info.getInt("userId", 0));
                postData.put("tdCode", staff_info.getString("result_base64", ""));


                WS_StartRentCar = httpPost(GlobalServer.serverUrl() + "BorrowBike", postData);
                Log.i("WS_StartRentCar", WS_StartRentCar);

                mHandler.sendEmptyMessage(2);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                mHandler.sendEmptyMessage(0);
            }
        }

    }

    /*
     * 暂停服务线程
     */
    private class CancleRentCarThread extends Thread {

        @Override
        public void run() {
            try {
                JSONObject postData = new JSONObject();
                staff_info = getSharedPreferences("staff_info", MODE_PRIVATE);
                postData.put("userID", staff_info.getInt("userId", 0));
                // cityID is read here as an int preference, separate from the string cityID field
                // taken from the scan result.
                postData.put("cityID", staff_info.getInt("cityID", 0));
                postData.put("bikeID", staff_info.getString("bikeID", ""));

                WS_CancleRentCar = httpPost(GlobalServer.serverUrl() + "Suspend", postData);
                Log.i("WS_StartRentCar", WS_CancleRentCar);

                // Message 1 makes the handler parse WS_CancleRentCar and, on success, return to
                // MainActivity.
                mHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                mHandler.sendEmptyMessage(0);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen; tapping start_imag shows the progress dialog and
        // starts the borrow request, which ends in message 2 or 0.
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.start_imag:
                progressDialog.show();
                new StartRentCarThread().start();
                break;
            default:
                break;
        }
    }


    public void CartDialog(final String message) {
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_dialog_widget, null);
        TextView show_btn_text = (TextView) view.findViewById(R.id.show_btn_text);
        show_btn_text.setText(message);
        // Pressing OK closes both the dialog and this activity, so the confirmation ends the
        // rental flow here.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create();
        // Outside taps are ignored so the user must press the button, which runs the follow-up
        // action.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void CartEorrDialog(final String message) {
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_dialog_widget, null);
        TextView show_btn_text = (TextView) view.findViewById(R.id.show_btn_text);
        show_btn_text.setText(message);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is not dismissed here; BorrowInfoThread's result in case 4 always
                // finishes the activity, and that removes the dialog along with the screen.
                new BorrowInfoThread().start();
            }
        }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
