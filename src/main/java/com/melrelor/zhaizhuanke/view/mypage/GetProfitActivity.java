/*
 * Lets a logged-in user withdraw earnings to an Alipay account. On start it fetches the
 * withdrawable balance and the service charge and shows them. The "all" button fills in the
 * balance minus the charge, and submit checks the name, account and amount before posting the
 * withdrawal. The two amounts fetched at start are kept in fields; they are shared between the
 * network callbacks and the click handlers, and the withdrawal request adds the charge to the
 * typed amount.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.widget.dialog.ZProgressHUD;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class GetProfitActivity extends Activity implements View.OnClickListener
{
	private ImageView im_back;
	private TextView tv_title;
	private TextView tv_myprofit_recorddetail;
	private RelativeLayout rl_title_bar;
	private EditText et_realname, et_zhifunum, et_getmoney_num;
	private TextView tv_moneykou, tv_cashresh;
	private Button bt_tixian, bt_gotixian;

	private ZProgressHUD progressHUD;

	/**
	 * All three amounts stay at -1 until getCanTiXianData gets a reply, so a withdrawal started
	 * earlier sends sums based on -1.
	 */
	private double serviceCharge = -1;//手续费
	private double notWithdraw = -1;//提现的金额
	private double cashResh = -1;//可提现金额

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_lay);

		StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
		StatusUtil.setSystemStatus(this, false, true);

		initView();

		progressHUD = new ZProgressHUD(GetProfitActivity.this);

		getCanTiXianData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.im_back:
				finish();
				break;
			case R.id.tv_myprofit_recorddetail:
				Intent intent = new Intent();
				intent.setClass(GetProfitActivity.this, ProfitTraceDetailActivity.class);
				startActivity(intent);
				break;
			case R.id.bt_tixian:
				// With a balance of 50 and a charge of 2 this fills in 48. While both amounts are
				// still -1 the result is 0, so the toast shows instead.
				double moneyAvailable = cashResh - serviceCharge;
				if (moneyAvailable > 0)
				{
					et_getmoney_num.setText("" + Utils.doubleToString((cashResh - serviceCharge)));
				}
				else
				{
					Toast.makeText(GetProfitActivity.this, "余额不足以提现", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.bt_gotixian:
				submit();
				break;
		}
	}

	private void initView()
	{
		im_back = findViewById(R.id.im_back);
		tv_title = findViewById(R.id.tv_title);
		tv_myprofit_recorddetail = findViewById(R.id.tv_myprofit_recorddetail);
		rl_title_bar = findViewById(R.id.rl_title_bar);
		et_realname = findViewById(R.id.et_realname);
		et_zhifunum = findViewById(R.id.et_zhifunum);
		et_getmoney_num = findViewById(R.id.et_getmoney_num);
		tv_moneykou = findViewById(R.id.tv_moneykou);
		tv_cashresh = findViewById(R.id.tv_cashresh);
		bt_tixian = findViewById(R.id.bt_tixian);
		bt_gotixian = findViewById(R.id.bt_gotixian);

		im_back.setOnClickListener(this);
		tv_myprofit_recorddetail.setOnClickListener(this);
		bt_tixian.setOnClickListener(this);
		bt_gotixian.setOnClickListener(this);
	}

	/**
	 * The name and account must be non-empty after trimming, and the amount must parse as a
	 * double. Only then does notWithdraw take the typed value and the request go out.
	 */
	private void submit()
	{
		// validate
		String name = et_realname.getText().toString().trim();
		if (TextUtils.isEmpty(name))
		{
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		// validate
		String zhifunum = et_zhifunum.getText().toString().trim();
		if (TextUtils.isEmpty(zhifunum))
		{
			Toast.makeText(this, "请输入支付宝", Toast.LENGTH_SHORT).show();
			return;
		}
		String getmoneynum = et_getmoney_num.getText().toString().trim();
		try
		{
			if (!getmoneynum.equals(""))
				notWithdraw = Double.parseDouble(getmoneynum);
		}
		catch (NumberFormatException e)
		{
			// not a number, such as a lone "."; asked for again below
			getmoneynum = "";
		}
		if (TextUtils.isEmpty(getmoneynum))
		{
			Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			submitTixian();
		}
	}

	private void submitTixian()
	{
		progressHUD.setMessage("正在提现...");
		progressHUD.show();
		String url = Constantce.testbaseUrl + "app/user/userWithdraw/withdraw";
		Map<String, Object> params = new HashMap<>();
		params.put("account", et_zhifunum.getText().toString().trim());
		params.put("realName", et_realname.getText().toString().trim());
		// The charge is added on top of the typed amount. Typing 48 with a charge of 2 sends 50,
		// the whole balance from the example above.
		params.put("withdrawSum", notWithdraw + serviceCharge);
		NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(params), url, new NetCallBack()
		{
			@Override
			public void onSucess(Response response)
			{
				try
				{
					String json = response.body().string();
					Log.d("submitTixian", json);
					BaseBean baseBean = JSON.parseObject(json, BaseBean.class);
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// "0000" means success and "400101" a missing or expired login, which
							// opens the login screen. "400202" and "400203" are amount rules
							// enforced by the server; any other code counts as a plain failure.
							if (baseBean.getCode().equals("0000"))
							{
								progressHUD.dismissWithSuccess("提现成功");
								JSONObject obj = JSON.parseObject(baseBean.getData().toString());
								// The balance shown is replaced by the one the server returns
								// after the withdrawal, and it is printed unformatted.
								cashResh = obj.getDoubleValue("notWithdraw");
								tv_cashresh.setText("￥" + cashResh);
								Toast.makeText(GetProfitActivity.this, "提现成功", Toast.LENGTH_LONG).show();
							}
							else if (baseBean.getCode().equals("400101"))//token失效或未登录
							{

								progressHUD.dismiss();
								Intent intent = new Intent();
								intent.setClass(GetProfitActivity.this, LoginActivity.class);
								startActivity(intent);
							}
							else if (baseBean.getCode().equals("400202"))
							{
								progressHUD.dismiss();
								Toast.makeText(GetProfitActivity.this, "提现金额不得大于可提现金额", Toast.LENGTH_LONG).show();
							}
							else if (baseBean.getCode().equals("400203"))//提现金额需大于手续费
							{
								progressHUD.dismiss();
								Toast.makeText(GetProfitActivity.this, "提现金额需大于手续费", Toast.LENGTH_LONG).show();
							}
							else
							{
								progressHUD.dismiss();
								Toast.makeText(GetProfitActivity.this, "提现失败", Toast.LENGTH_LONG).show();
							}
						}
					});
				}
				catch (IOException | JSONException e)
				{
					// A failed body read or bad JSON goes through the same path as a network
					// failure, so the progress dialog is still dismissed.
					e.printStackTrace();
					onFail();
				}
			}

			@Override
			public void onFail()
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						progressHUD.dismiss();
						Toast.makeText(GetProfitActivity.this, "提现失败", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * Posts an empty body and reads "serviceCharge" and "notWithdraw" from the data field. Both
	 * fields are written on the callback's thread, before the UI update is posted.
	 */
	private void getCanTiXianData()
	{
		String url = Constantce.testbaseUrl + "app/user/userWithdraw/notWithdrawCount";
		NetWorkManager.postHttpData(this, "", url, new NetCallBack()
		{
			@Override
			public void onSucess(Response response)
			{
				try
				{
					String json = response.body().string();
					Log.d("getCanTiXianData", json);
					BaseBean bean = JSON.parseObject(json, BaseBean.class);
					if (bean.getData() != null)
					{
						JSONObject obj = JSON.parseObject(bean.getData().toString());
						if (obj != null)
						{
							// fastjson's getDoubleValue returns 0 for a missing key, so an
							// incomplete reply gives a zero charge or balance and not the -1 start
							// value.
							serviceCharge = obj.getDoubleValue("serviceCharge");
							cashResh = obj.getDoubleValue("notWithdraw");
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// The balance is formatted with Utils.doubleToString, while
									// the charge is shown as the raw double.
									tv_cashresh.setText("￥" + Utils.doubleToString(cashResh));
									tv_moneykou.setText("￥" + serviceCharge);
								}
							});

						}
					}

				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			// On failure both amounts stay at -1 and the labels keep their layout text.
			@Override
			public void onFail()
			{

			}
		});
	}

}
