/*
 * Builds the "more" tab. After the host activity exists, it binds the profile fields and menu
 * rows, routes every row click through one listener, and requests the current user's profile to
 * fill the fields. Most rows just open another screen. Exit and account cancellation each confirm
 * in a dialog, clear the saved login data and push binding, then open the login screen with
 * from=1. The live-order row asks the mall service about a one-time registration and either opens
 * live orders directly or opens an authorization screen, whose OK result, returned to
 * onActivityResult, opens live orders. Replies reach handlers as what codes 1 to 3 for error
 * toasts and 4 carrying the JSON text.
 */
package com.obdator.nz.bookkeeping.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.ANYApplication;
import com.obdator.nz.bookkeeping.BaseFragment;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.activity.LoginActivity;
import com.obdator.nz.bookkeeping.activity.RegistrationAgreementActivity;
import com.obdator.nz.bookkeeping.print.PrinterSettingActivity;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.WithdrawalActivity;
import com.obdator.nz.bookkeeping.ui.good.LiveOrdersActivity;
import com.obdator.nz.bookkeeping.ui.more.set.SaleSetActivity;
import com.obdator.nz.bookkeeping.ui.more.set.SetBasicInfoManagementActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.activity.AuthorizedLandingActivity;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspRegisterOnceResult;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspUserInfo;
import com.lordavio.rsp.been.UserInfo;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.veldedor.request.ex.RequestParams;

public class MoreFragment extends BaseFragment
{	
	// 标题
	private TextView top_fragment_title;

	/**
	 * Menu rows used as buttons, each wired to the single onClick listener, which dispatches on
	 * the view id.
	 */
	private LinearLayout about_us_btn, top_fragment_right, share_btn,help_btn,print_ll,printset_ll,registration_greement,set_basicinfo,sale_set,set_modify_psd,set_live_order,withdrawal,cancel_account;
	private Button exit_button;
	/**
	 * Filled from the profile reply in userHandler; the shown code only writes them and never
	 * reads them back.
	 */
	private EditText user_login_name,user_phone,user_email,user_company_name,user_company_contacts;
	/**
	 * Created in onActivityCreated, so the click handlers and userHandler depend on that having
	 * run first.
	 */
	private MySharePreferences myspf;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Only inflates the layout. Views are looked up later in onActivityCreated, where
		// getView() returns this layout.
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// If onCreateView returned no view, getView() is null, so nothing is bound and no profile
		// request is sent.
		if (getView() != null)
		{
			top_fragment_title = (TextView) getView().findViewById(R.id.top_fragment_title);
			top_fragment_title.setText("更多");

			top_fragment_right = (LinearLayout) getView().findViewById(R.id.top_fragment_right);
			top_fragment_right.setVisibility(View.GONE);

			exit_button = (Button) getView().findViewById(R.id.exit_button);
			about_us_btn = (LinearLayout) getView().findViewById(R.id.about_us_btn);
			share_btn = (LinearLayout) getView().findViewById(R.id.share_ll);
			help_btn = (LinearLayout) getView().findViewById(R.id.help_btn);

			user_login_name = (EditText) getView().findViewById(R.id.user_login_name);
			user_phone = (EditText) getView().findViewById(R.id.user_phone);
			user_email = (EditText) getView().findViewById(R.id.user_email);
			user_company_name = (EditText) getView().findViewById(R.id.user_company_name);
			user_company_contacts = (EditText) getView().findViewById(R.id.user_company_contacts);
			printset_ll = (LinearLayout) getView().findViewById(R.id.printset_ll);
			print_ll = (LinearLayout) getView().findViewById(R.id.print_ll);
			myspf = new MySharePreferences(getActivity());
			
			registration_greement = (LinearLayout) getView().findViewById(R.id.registration_greement);
			set_basicinfo = (LinearLayout) getView().findViewById(R.id.set_basicinfo);
			sale_set = (LinearLayout) getView().findViewById(R.id.sale_set);
			set_modify_psd = (LinearLayout) getView().findViewById(R.id.set_modify_psd);
			set_live_order = (LinearLayout) getView().findViewById(R.id.set_live_order);
			withdrawal = (LinearLayout) getView().findViewById(R.id.withdrawal);
			cancel_account = (LinearLayout) getView().findViewById(R.id.cancel_account);
			
			top_fragment_right.setOnClickListener(onClick);
			about_us_btn.setOnClickListener(onClick);
			share_btn.setOnClickListener(onClick);
			exit_button.setOnClickListener(onClick);
			help_btn.setOnClickListener(onClick);
			printset_ll.setOnClickListener(onClick);
			print_ll.setOnClickListener(onClick);
			registration_greement.setOnClickListener(onClick);
			set_basicinfo.setOnClickListener(onClick);
			sale_set.setOnClickListener(onClick);
			set_modify_psd.setOnClickListener(onClick);
			set_live_order.setOnClickListener(onClick);
			withdrawal.setOnClickListener(onClick);	
			cancel_account.setOnClickListener(onClick);	
			
			RequestParams params = new RequestParams();
			// Sent with no parameters each time the host activity is created; the reply goes to
			// userHandler, whose code 4 case fills the fields bound above.
			requst(getActivity(), "http://api.bookkeeping.example/any/rest/user/getUser", userHandler, 1, params, "");
		}
	}

	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Ids with no case here, such as share_ll and top_fragment_right, fall through the
			// switch and do nothing.
			switch (v.getId())
			{		
				case R.id.about_us_btn:
					Intent mIntent1 = new Intent(getActivity(), AboutUsActivity.class);
					startActivity(mIntent1);
					break;
				case R.id.cancel_account:
					DlgFactory dlg2 = new DlgFactory();
					DialogInfo info2 = new DialogInfo();
					info2.ctx = getActivity();
					info2.titleText = "提示";
					info2.rightText = "是";
					info2.leftText = "否";
					info2.contentText = "您是否注销此账号，如果进行注销操作，系统将无法登陆，该账号信息会全部清空。请谨慎操作！";
					// Confirming runs clearData, the same clearing the exit path does inline. It
					// then opens LoginActivity with from=1 and finishes only the hosting activity,
					// whereas exit calls exitActivity.
					info2.rightListener = new ClickEvent() {
						@Override
						public void click() {
							clearData();
							Intent intent3 = new Intent(getActivity(), LoginActivity.class);
							intent3.putExtra("from", 1);
							startActivity(intent3);
							getActivity().finish();
						}

						@Override
						public void click(int position) {

						}
					};
					dlg2.cancleAccountDlg(info2);					
					break;
				case R.id.exit_button:
					DlgFactory dlg = new DlgFactory();
					DialogInfo info = new DialogInfo();
					info.ctx = getActivity();
					info.titleText = "提示";
					info.rightText = "确定退出";
					info.leftText = "取消";
					info.contentText = "您确定退出吗？";
					info.rightListener = new ClickEvent() {
						@Override
						public void click() {
							// Clears the same preferences and push binding as clearData does; a
							// cached value added to one list has to be added to the other for both
							// paths to log out alike.
							myspf.exitLogin();
							myspf.setCachedAvatarPath("");
							myspf.setCachedUsername("");
							myspf.setRegisterName("");
							myspf.setRegistePass("");
							myspf.setShowCheck(false);
							
							UserModel userModel = UserModelManager.getInstance().getUserModel();
							// Push is unbound only when a user model with a non-empty userId
							// exists; otherwise only the preferences are cleared.
							if(userModel != null && !TextUtils.isEmpty(userModel.userId))
							{
								ANYApplication.getInstance().unBindUserID(userModel.userId);
								ANYApplication.getInstance().unInitPush();
							}
							
							Intent intent3 = new Intent(getActivity(), LoginActivity.class);
							intent3.putExtra("from", 1);
							startActivity(intent3);							
							// LoginActivity is started before exitActivity closes the activities
							// registered with the application.
							ANYApplication.getInstance().exitActivity();
						}

						@Override
						public void click(int position) {

						}
					};
					dlg.displayDlg(info);
					
					break;
				case R.id.help_btn:
					Intent mIntent = new Intent(getActivity(), HelpActivity.class);
					startActivity(mIntent);
					break;

				case R.id.printset_ll:
					Intent mIntent3 = new Intent(getActivity(), PrinterSettingActivity.class);
					startActivity(mIntent3);
					break;
					
				case R.id.print_ll:
					Intent mIntent2 = new Intent(getActivity(), PrintSettingsActivity.class);
					startActivity(mIntent2);
					break;
					
				case R.id.registration_greement:
					Intent mIntent4 = new Intent(getActivity(), RegistrationAgreementActivity.class);
					startActivity(mIntent4);
					break;					
					
				case R.id.set_basicinfo:
					Intent mIntent6 = new Intent(getActivity(), SetBasicInfoManagementActivity.class);
					startActivity(mIntent6);
					break;
					
				case R.id.sale_set:
					Intent mIntent7 = new Intent(getActivity(), SaleSetActivity.class);
					startActivity(mIntent7);
					break;				
					
				case R.id.set_modify_psd:
					Intent mIntent8 = new Intent(getActivity(), ModifyPasswordActivity.class);
					startActivity(mIntent8);
					break;
				case R.id.set_live_order:
					// Progress opens with OPEN_FLG1, and shopHandler2 closes it with CLOSE_FLG on
					// every reply.
					prgProccessor.sendEmptyMessage(OPEN_FLG1);
					RequestParams params2 = new RequestParams();

					// No parameters are sent; the reply goes to shopHandler2 with what code 4.
					requst(getActivity(),"http://mall.bookkeeping.example:8099/wemall/user/registerOnce.htm",shopHandler2, 4, params2, "");
					break;
				case R.id.withdrawal:
					Intent mIntent11 = new Intent(getActivity(), WithdrawalActivity.class);
					startActivity(mIntent11);
					break;					
			}
		}
	};

	// 获取登陆用户信息
	private Handler userHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// A failure that comes after the fragment has left its activity has no context for its toast.
			if (msg.what != 4 && !isAdded())
			{
				return;
			}
			// Code 4 passes the check above even when the fragment is detached, and then writes
			// only to the fields and myspf bound in onActivityCreated.
			switch (msg.what)
			{
				case 2:
					Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					String json_string = (String) msg.obj;					
					RspUserInfo rspcontent = JsonParseTools.fromJsonObject(json_string, RspUserInfo.class);
					if (rspcontent != null) 
					{
						// Only status 2000 with non-null data updates anything. Other statuses,
						// null data or JSON that does not parse leave the fields as they were,
						// with no message.
						if (rspcontent.getStatus().getStatus() == 2000) {
							if(rspcontent.getData() != null)
							{
								UserInfo userinfo = rspcontent.getData();
								user_login_name.setText(userinfo.getLoginName());
								user_phone.setText(userinfo.getPhone());
								user_email.setText(userinfo.getEmail());
								user_company_name.setText(userinfo.getBusEntName());
								user_company_contacts.setText(userinfo.getContactName());
								
								myspf.saveUserName(userinfo.getLoginName());
							}
						}
					}
					break;
			}
		}
	};
	

	
	private Handler mHandler = new Handler()
	{
		public void handleMessage (Message msg)
		{
			switch (msg.what){
			case 2:
				Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;	
				case 4:
					String result = (String) msg.obj;
					RspResult2 rspResult = JsonParseTools.fromJsonObject(result, RspResult2.class);
					if(rspResult != null)
					{
						rspResult.getStatus().getStatus();
					}
					break;
			}
		}
	};
	
	/**
	 * Clears the saved login, the cached avatar and name, the stored registration name and
	 * password, and the show-check flag. It then unbinds push for the current userId if one
	 * exists; only the cancel-account confirmation calls it.
	 */
	private void clearData()
	{
		myspf.exitLogin();
		myspf.setCachedAvatarPath("");
		myspf.setCachedUsername("");
		myspf.setRegisterName("");
		myspf.setRegistePass("");
		myspf.setShowCheck(false);
		
		UserModel userModel = UserModelManager.getInstance().getUserModel();
		if(userModel != null && !TextUtils.isEmpty(userModel.userId))
		{
			ANYApplication.getInstance().unBindUserID(userModel.userId);
			ANYApplication.getInstance().unInitPush();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}


	/**
	 * Request code that ties the authorization screen started in shopHandler2 to onActivityResult.
	 */
	private final static int REQUEST_SHOPREGIST_SCAN = 3;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks must hold. For example, RESULT_OK with code 3 opens LiveOrdersActivity,
		// while RESULT_CANCELED with code 3, or any other request code, leaves the user here.
		if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_SHOPREGIST_SCAN))
		{
			startActivity(new Intent(getActivity(), LiveOrdersActivity.class));
		}
	}

	private final Handler shopHandler2 = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// Progress is closed before the isAdded check, so the indicator opened in onClick is
			// dismissed even when the reply is dropped.
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			// A reply that comes after the fragment has left its activity has no context for its toast or the next screen.
			if (!isAdded())
			{
				return;
			}
			switch (msg.what)
			{
				case 2:
					Toast.makeText(getActivity(), getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getActivity(), getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					// 获取授权响应
					String getuser_authorized_result = (String) msg.obj;
					RspRegisterOnceResult regresult = JsonParseTools.fromJsonObject(getuser_authorized_result, RspRegisterOnceResult.class);
					// The && stops before getStatus() when parsing returned null. Status 2000 with
					// data code 500 opens live orders at once; status 2000 with any other code
					// opens AuthorizedLandingActivity; any other status, or null data, does
					// nothing.
					if (regresult != null && regresult.getStatus().getStatus() == 2000)
					{
						if(regresult.getData() != null)
						{
							
							if(regresult.getData().getCode() == 500)//判断是否授权过
							{
								Intent intent = new Intent(getActivity(), LiveOrdersActivity.class);
								startActivity(intent);
								return;
							}
							else
							{
								Intent intent2 = new Intent(getActivity(), AuthorizedLandingActivity.class);
								intent2.putExtra("from",1);
								// Started from the fragment, so the result returns to this
								// fragment's onActivityResult with REQUEST_SHOPREGIST_SCAN.
								startActivityForResult(intent2, REQUEST_SHOPREGIST_SCAN);
							}							
						}
						
						
					}
					break;
			}
		}
	};	
}
