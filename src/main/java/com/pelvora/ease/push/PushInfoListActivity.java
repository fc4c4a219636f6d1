/*
 * Keeps a local SQLite store of push messages and shows it in a pull-to-refresh list. On create
 * and on each restart, a pending message left in PreUtils.logStringOpend is saved as a new row,
 * then every row is read back into pushinfolist, a fresh adapter is set and staff_info preferences
 * get a count of rows whose read_bool is "1". Tapping a row sets its read_bool to "0" and opens
 * the detail screen; long-pressing offers deletion. The inner SQLiteDatabaseDao opens the shared
 * PushDb, which finish and onDestroy close.
 */
package com.pelvora.ease.push;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvora.ease.R;
import com.pelvora.ease.adapter.PushInfoListAdapter;
import com.pelvora.ease.main.PreUtils;
import com.pelvora.ease.pulltorefresh.library.PullToRefreshBase;
import com.pelvora.ease.pulltorefresh.library.PullToRefreshListView;
import com.pelvora.ease.utlis.adapter.bean.PushInfo2Bean;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.webbean.PushInfoBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushInfoListActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton title_btn_back;
	private TitleViewBack TitleViewBack;
	private PullToRefreshListView push_info_listview;
	private ListView info_view;
	private PushInfoListAdapter info_adapte;
	public static boolean isForeground = false;
	public SQLiteDatabaseDao Pushdao;
	private SQLiteDatabase PushDb;
	public ContentValues values;
	private int Data_id;
	public static final String MESSAGE_RECEIVED_ACTION = "com.pelvora.ease.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private SharedPreferences get_info = null;
	private String Message_Info = "";
	private String TAG = "";
	private String push_head = "";
	private String push_body = "";
	private String push_time = "";
	/**
	 * read_bool values are stored as text: new rows get read_true, tapped rows get read_false, and
	 * getAllData counts rows equal to "1".
	 */
	private String read_false="0";
	private String read_true="1";
	private int info_id;

	private List<PushInfoBean> pushinfolist = new ArrayList<PushInfoBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_info);
		// The DAO must exist before init, because its constructor opens PushDb and creates the
		// table that InfoData and getAllData use right away.
		Pushdao = new SQLiteDatabaseDao();
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The list is emptied first since getAllData appends every row; without this a restart
		// would show each message twice.
		pushinfolist.clear();
		info_adapte.notifyDataSetChanged();
		// InfoData runs before GetInfoData so a message stored during this call is already in the
		// table when it is read.
		InfoData();
		GetInfoData();

	}

	// 初始化控件实例
	private void init() {
		title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
		TitleViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
		push_info_listview = (PullToRefreshListView) findViewById(R.id.push_info_listview);

		TitleViewBack.setTitle("我的消息");
		TitleViewBack.setRightVisible();
		title_btn_back.setOnClickListener(this);
		push_info_listview.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		info_view = push_info_listview.getRefreshableView();
		registerForContextMenu(info_view);
		InfoData();
		GetInfoData();

		// 长按删除条目
		push_info_listview.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// List positions are one ahead of pushinfolist indexes, so tapped position
						// 1 maps to element 0; the row id is parsed from its string form.
						Data_id = Integer.valueOf(pushinfolist
								.get(position - 1).getId());
						PushInfoDialog("是否删除消息？", "", "确定", Data_id, position);
						return true;
					}
				});

		// 监听单击条目
		info_view
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						info_id = Integer.valueOf(pushinfolist.get(position - 1)
								.getId());
						// The detail screen opens only if the update did not throw; the flag
						// changes in the table but not in pushinfolist, which is rebuilt on the
						// next restart.
						if (Pushdao.update(PushDb, "PushInfoDB", info_id)) {
							Intent intent = new Intent(getApplicationContext(),
									PushInfoCententActivity.class);
							intent.putExtra("Head", pushinfolist.get(position - 1)
									.getHead());
							intent.putExtra("Body", pushinfolist.get(position - 1)
									.getBody());
							intent.putExtra("Time", pushinfolist.get(position - 1)
									.getMessageTime());
							startActivity(intent);
						}
					}
				});
	}

	// 得到数据
	private void InfoData() {
		String push_info = PreUtils.logStringOpend;
		// "{}" and the empty string both mean no pending message, so nothing is inserted.
		if (!push_info.equals("{}") && push_info.length() > 0) {
			Gson gson = new Gson();
			PushInfo2Bean PushInfoWS = gson.fromJson(push_info,
					PushInfo2Bean.class);
			push_head = PushInfoWS.getHead();
			push_body = PushInfoWS.getBody();

			Date date_end = new Date();  
		 	// Keeps only month and day, e.g. 5 March becomes "03月05日", so the year is not stored.
		 	SimpleDateFormat   dateFormat=new SimpleDateFormat("MM月dd日");   
			String now = dateFormat.format(date_end);  
			insert(PushDb, "PushInfoDB",push_head, push_body, now, read_true);

			// Both pending strings are cleared so the same message is not inserted again on the
			// next restart.
			PreUtils.logStringinfo = "";
			PreUtils.logStringOpend = "";
		}

	}

	// 获得数据库数据
	private void GetInfoData() {
		getAllData("PushInfoDB");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;

		}

	}

	// 插入数据
	public void insert(SQLiteDatabase mDb, String table, String push_head,
			String push_body, String push_time, String read_bool) {
		values = new ContentValues();
		values.put("push_head", push_head);
		values.put("push_body", push_body);
		values.put("push_time", push_time);
		values.put("read_bool", read_bool);
		mDb.insert(table, null, values);
	}

	// 得到所有数据
	public void getAllData(String table) {

		// Columns come back in table order: id, push_head, push_body, push_time, read_bool,
		// matching indexes 0 to 4 below.
		Cursor c = PushDb.rawQuery("select * from " + table,
				null);
		int countNum=0;
		while (c.moveToNext()) {
			// Runs exactly once per row.
			for (int i = 0; i < 1; i++) {
				pushinfolist.add(new PushInfoBean(
						c.getString(0), c.getString(1), c
								.getString(2), c.getString(3), c.getString(4)));

				// Preferences are rewritten at each matching row, so the final countNum is the
				// number of "1" rows; with read_bool 1, 0, 1 it ends as 2 and Pushflag as 1.
				if(c.getString(4).equals("1")){
					countNum++;
					SharedPreferences.Editor editor = staff_info.edit();
					editor.putInt("Pushflag", 1);
					editor.putInt("countNum", countNum);
					editor.commit();
				}
			}
		}
		c.close();
		// With no "1" row, an empty table included, Pushflag and countNum go back to 0.
		if(countNum==0){
		SharedPreferences.Editor editor = staff_info.edit();
		editor.putInt("Pushflag", 0);
		editor.putInt("countNum", 0);
		editor.commit();
		}
		// A new adapter is built on each load rather than reusing the old one; onRefreshComplete
		// ends any pull-to-refresh state.
		info_adapte = new PushInfoListAdapter(getApplicationContext(), pushinfolist);
		info_view.setAdapter(info_adapte);
		info_adapte.notifyDataSetChanged();
		push_info_listview.onRefreshComplete();
	}

	// 提示框
	public void PushInfoDialog(String title, String counter,
			String true_false, final int Data_id, final int position) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView) view
				.findViewById(R.id.show_btn_text);
		TextView show_below_text = (TextView) view
				.findViewById(R.id.show_below_text);
		show_btn_text.setText(title);
		show_below_text.setText(counter);

		new AlertDialog.Builder(this)
				.setView(view)
				.setPositiveButton(true_false,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 确定后删除该条消息并刷新列表
								if (Pushdao.delete(PushDb, "PushInfoDB",
										Data_id)) {
									// The row leaves the in-memory list only after the delete
									// succeeded, using the same one-off position shift as the
									// long-press.
									pushinfolist.remove(position - 1);
									info_adapte = new PushInfoListAdapter(
											getApplicationContext(),
											pushinfolist);
									info_view.setAdapter(info_adapte);
									info_adapte.notifyDataSetChanged();
									push_info_listview.onRefreshComplete();
								}
							}
						}).setNegativeButton("取消", null).show();
	}

	// 数据库操作类
	class SQLiteDatabaseDao {
		// 创建数据库
		public SQLiteDatabaseDao() {
			// Opens or creates PushInfo.db in the app's private database storage and keeps it in
			// the activity's PushDb field.
			PushDb = openOrCreateDatabase("PushInfo.db",
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
			createTable(PushDb, "PushInfoDB");
		}

		// 创建数据库表
		public void createTable(SQLiteDatabase mDb, String table) {
			try {
				// "if not exists" makes this harmless on every onCreate; every column but id is
				// required text.
				mDb.execSQL("create table if not exists "
						+ table
						+ " (id integer primary key autoincrement, push_head text not null, push_body text not null,push_time text not null,read_bool text not null);");
			} catch (SQLException e) {
				Toast.makeText(getApplicationContext(), "数据表创建失败",
						Toast.LENGTH_LONG).show();
			}
		}

		// 按id删除一条消息
		public boolean delete(SQLiteDatabase mDb, String table, int id) {
			// Returns false only when SQLException is thrown; deleting an id with no matching row
			// still returns true.
			boolean result = true;
			String whereClause = "id=?";
			String[] whereArgs = { String.valueOf(id) };
			try {
				mDb.delete(table, whereClause, whereArgs);
			} catch (SQLException e) {
				Toast.makeText(getApplicationContext(), "删除数据库失败",
						Toast.LENGTH_LONG).show();
				result = false;
			}
			return result;
		}
		
		// 点击条目改变已读状态
		public boolean update(SQLiteDatabase mDb, String table, int id) {
			boolean result = true;
			String whereClause = "id=?";
			String[] whereArgs = { String.valueOf(id) };
			ContentValues values = new ContentValues();
			// Only read_bool changes, to read_false, for the single row whose id is bound to the
			// placeholder.
			values.put("read_bool", read_false);
			try {
				mDb.update(table, values, whereClause, whereArgs);
			} catch (SQLException e) {
				Toast.makeText(getApplicationContext(), "更新数据库失败",
						Toast.LENGTH_LONG).show();
				result = false;
			}
			return result;
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Closed after the activity is marked finishing; onDestroy checks isOpen so it does not
		// close it a second time.
		PushDb.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroyed without finish(), e.g. when rotated: the database is still open.
		if (PushDb.isOpen()) {
			PushDb.close();
		}
	}

}
