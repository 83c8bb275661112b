/*
 * Shows the "more" settings page: the account avatar and nickname, plus items for about, feedback,
 * app update, router unbinding and logout. The update item starts an UpdateAppCheckTask that
 * reports to a MoreActivityHandler; showUpdateDialog then shows the update note dialog or a
 * latest-version message. Logout and unbind both pass through showConfirmDialog, and its positive
 * button gets a MoreUnbindClickListener told which action through isUnbind. switchToLoginActivity
 * clears router and login data before opening LoginActivity. The unbind receiver is registered in
 * onStart and unregistered in onStop, where pending update messages are also dropped.
 */
package com.letv.router.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.cache.AsyncImageLoader;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;
import com.letv.router.dialog.PopupDialog;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.entity.UpdateData;
import com.letv.router.http.HttpRequest;
import com.letv.router.update.UpdateAppCheckTask;
import com.letv.router.view.SettingItem;

public class MoreActivity extends RouterBaseActivity implements View.OnClickListener 
{
	/*LOG TAG*/
    private static final String TAG = "MoreActivity";
	/*update data bean, store the data getting from server*/
    UpdateData updateData;
	private UpdateAppCheckTask updateTask;
	/**
	 * The handler is kept in a field so onStop can remove its pending update messages.
	 */
	private MoreActivityHandler updateHandler;
	SettingItem appUpdateItem;
	/**
	 * 账号
	 */
	TextView nicknameText;
    
    ImageView avatarView;
    

    private MoreUnbindReceiver unbindReceiver;
	
    private SettingItem aboutItem;
    private SettingItem feedbackItem;
    private SettingItem unbindItem;
	
    Button logoutButton;

    HttpRequest avatarRequest;
    
    @Override
    protected void onStart()
    {
        RouterLog.debug(TAG, "onStart");
        super.onStart();
        // This registers in onStart to pair with the unregister call in onStop; a new receiver is
        // built each time.
        registerUnbindReceiver();
    }
    
    @Override
    protected void onResume() 
    {
        RouterLog.debug(TAG, "onResume");
        super.onResume();
    }

    
    private void registerUnbindReceiver()
    {
        IntentFilter filter = new IntentFilter("com.letv.router.ACTION_UNBIND");//注册unbind广播
        unbindReceiver = new MoreUnbindReceiver(this);
        this.registerReceiver(unbindReceiver, filter);
    }
    
    @Override
    public void initViews() 
    {
    	// The action bar title is set before the layout is inflated.
    	super.setActionBarTitle(getString(R.string.more_title));
        setContentView(R.layout.activity_more);
    }

    @Override
    public void initData()
    {
        aboutItem = (SettingItem)findViewById(R.id.about_item);
        feedbackItem = (SettingItem)findViewById(R.id.feedback_item);
        appUpdateItem = (SettingItem) findViewById(R.id.app_update_item);
        unbindItem = (SettingItem) findViewById(R.id.unbind_item);
        logoutButton = (Button)findViewById(R.id.logout_btn);
        avatarView = (ImageView)findViewById(R.id.account_img);
        nicknameText = (TextView)findViewById(R.id.account_nikename);
    }
    

    @Override
    public void initListeners() 
    {
        aboutItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        appUpdateItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        unbindItem.setOnClickListener(this);
    }

    @Override
    public void initHelpers() 
    {
        if (userSession.isLoggedIn()) 
        {
        	new AsyncImageLoader(1).display(PreferenceStore.getUserAvatarUrl(this), avatarView);
        	logoutButton.setText(R.string.sign_out_letv);
        	logoutButton.setVisibility(View.VISIBLE);
        	// Bind status 0 is the value LoginActivity.updateRouterId writes when no router is
        	// bound, so the unbind item is hidden in that case.
        	if(routerConfig.getBindStatus() == 0)
        	{
        	    unbindItem.setVisibility(View.GONE);
        	}
        	else
        	{
                unbindItem.setVisibility(View.VISIBLE);
        	}
        	 nicknameText.setText(CommonUtil.trimAndEllipsize(PreferenceStore.getInstance(this).getUserNikeName()));
        } 
        else
        {
        	nicknameText.setText(R.string.letv_account_not_login);
        	// INVISIBLE keeps the logout button's space in the layout while hiding it.
        	logoutButton.setVisibility(View.INVISIBLE);
        	avatarView.setBackgroundDrawable(null);
        }
        Intent intent = getIntent();
        // The badge on the update item follows the app_upgradable extra, which is treated as false
        // when the extra is missing.
        if (intent.getBooleanExtra("app_upgradable", false)) {
        	appUpdateItem.setCenterTopImageViewVisibility(View.VISIBLE);
        }
        else
        {
        	appUpdateItem.setCenterTopImageViewVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) 
    {
        RouterLog.debug(TAG, "onClick");
        switch (v.getId())
        {
        case R.id.logout_btn:
            // false marks this confirmation as a logout, not an unbind.
            showConfirmDialog(getResources().getDrawable(R.drawable.head_bg_not_login), getString(R.string.logout_info), false);
            break;
        case R.id.app_update_item:
        	// The wait dialog and the update task start only when a network is connected; the
        	// task's answer closes the dialog.
    		if (CommonUtil.isNetworkConnected(getApplicationContext())) {
    			// When no network is connected the click does nothing at all, with no message to
    			// the user.
    			showLoadingDialog(true, getResources().getString(R.string.wait_dialog_message), null);
    			updateHandler = new MoreActivityHandler(this, true);
    			updateTask = new UpdateAppCheckTask(this, updateHandler);
    			updateTask.execute(new Void[] { null });
    		}
        	break;
        case R.id.feedback_item:
            openPage(FeedbackActivity.class);
            break;
        case R.id.about_item:
            RouterLog.debug(TAG, "onClick AboutActivity");
            openPage(AboutActivity.class);
            break;
        case R.id.unbind_item:
            // The unbind message is formatted with the current SSID from routerConfig.
            showConfirmDialog(getResources().getDrawable(R.drawable.head_bg_not_login), getResources().getString(R.string.unbind_router_message, routerConfig.getCurrentSsid()), true);
            break;
        default:
            break;
        }
    }
    
    private void openPage(Class<?> pageClass)
    {
    	Intent i = new Intent(this, pageClass);
    	startActivity(i);
    }

/*
 * after update infomation got, pop out dialog to confirm and show progress
 */
private void showUpdateNoteDialog() {
		// The dialog is shown, and the flag set, only while the activity is active; otherwise the
		// update result is dropped.
		if (isActive) 
		{
			DialogManager.showAppUpdateNoteDialog(this, updateData, new MoreDialogClickListener(this));
			/*set flag showing dialog*/
			updateDialogShowing = true;
		}
}

/*
 * update check done, then show the update dialog or the latest version message
 */
void showUpdateDialog(boolean hasNewVersion) {
	// Both branches hide the progress dialog before showing their own result.
	if (hasNewVersion) {

			/*display popup dialog:let user decide if download apk or ignore*/
			showProgress(false);
			showUpdateNoteDialog();
	} 
	else 
	{
		showProgress(false);
		showLatestVersionToast();
	}
}

/*put out the sentence: already latest version*/
private void showLatestVersionToast() {
	if (isActive) {

		    DialogManager.showMessageDialog(MoreActivity.this, getResources().getString(R.string.update_last_version), null);
		
	}
}

public void showConfirmDialog(Drawable drawable, String content, boolean isUnbind) {
    // A new dialog is built on every call, so a logout prompt and an unbind prompt never share
    // state.
    PopupDialog mPopupDialog = new PopupDialog(MoreActivity.this);
    mPopupDialog.setMessage(content);
    mPopupDialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP, DialogManager.msgTextSize);
	mPopupDialog.setMessageHeight(getResources().getDimensionPixelSize(R.dimen.popup_msg_textview_height));
	mPopupDialog.setMessageLineSpacing((float) getResources().getDimensionPixelSize(R.dimen.popup_dialog_msg_space), 1f);
    mPopupDialog.setCancelable(true);
    // isUnbind is true for unbind and false for logout. The listener receives the dialog and
    // drawable to act on the confirmation.
    mPopupDialog.setPositiveButton(R.string.action_ok, new MoreUnbindClickListener(this, mPopupDialog, isUnbind, drawable));
    mPopupDialog.setNegativeButton(R.string.action_cancel, null);
    mPopupDialog.setCanceledOnTouchOutside(false);
    mPopupDialog.show();
}

 
/*
 * cancel pending update check messages
 */
private void cancelUpdateMessages(MoreActivityHandler handler) {
	if (handler != null) {
		// Each listed message code is removed so that no update result is handled after the page
		// has stopped.
		handler.removeMessages(6);
		handler.removeMessages(0);
		handler.removeMessages(5);
		handler.removeMessages(4);
		handler.removeMessages(7);
	}
}


    final void switchToLoginActivity()
    {
        // 退出登录
        RouterLog.debug(TAG, "switchToLoginActivity");
        
        // Router data and login info are cleared before LoginActivity opens, and finish() removes
        // this page from the back stack.
        RouterInfoData.getInstance().clear();        
        
        clearLoginInfo();
        openPage(LoginActivity.class);
        finish();
    }

    @Override
    protected void onPause()
    {
        RouterLog.debug(TAG, "onPause");
        super.onPause();
    }
    
    @Override
    protected void onStop() 
    {
        RouterLog.debug(TAG, "onStop");
        super.onStop();
        cancelUpdateMessages(updateHandler);
        // This pairs with registerUnbindReceiver in onStart; the reference is not cleared, but the
        // next onStart replaces it.
        if(unbindReceiver != null)
        {
            this.unregisterReceiver(unbindReceiver);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        RouterLog.debug(TAG, "onDestroy");
        super.onDestroy();
    }
    
    @Override
    public void onDetachedFromWindow()
    {
        RouterLog.debug(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }
}
