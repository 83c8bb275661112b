/*
 * Runs the account login screen. loginLetv reads the trimmed name and password and
 * attemptLoginLetv sends them through HttpRequestManager, with this activity as the listener. A
 * successful reply is parsed in onRequestSuccess, stored in PreferenceStore and handed to
 * onLoginLetvSuccess, which asks routerConfig for the router list. A PopupDialog with a 60-second
 * timeout covers the request, and the success, error and cancel callbacks close it. The timeout
 * and the delayed name focus both post to the handler that initHelpers creates. The router-list
 * receiver is registered in onResume and unregistered in onPause, while startHomePage,
 * goToBindRouter and updateRouterId have no callers in this class and stay package-visible for the
 * helper objects built with this activity.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.letv.router.R;
import com.letv.router.RouterApplication;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.dialog.PopupDialog;
import com.letv.router.entity.RemouteDevice;
import com.letv.router.http.HttpRequest;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.login.LoginStatus;
import com.letv.router.remotecontrol.action.RouterItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends RouterBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * 日志对象TAG
     */
    private final String TAG = "LoginActivity";
    
    /**
     * 网络状态发生变化
     * @param networkType 网络类型
     */
    @Override
    public void handleNetworkChanged(int networkType)
    {
        // The error dialog is shown for any network type other than 0 and -1; for those two values
        // only the loading dialog is closed.
        RouterLog.debug(TAG, "networkChanged: " + networkType);
        if (networkType != 0 && networkType != -1)
        {
            DialogManager.showNetworkErrorDialog(this, false);
        }
        else
        {
            setLoadingVisible(false);
        }
    }

    /**
     * 显示保存的登录用户名
     */
    final void showSavedLoginName()
    {
        // This assumes the stored name is not null, because both setText and trim() are called on
        // it directly.
        String name = PreferenceStore.getLoginName(this);
        nameEdit.setText(name);
        // The cursor goes after the name without its trailing blanks; for "abc  " the selection is
        // 3.
        nameEdit.setSelection(name.trim().length());
    }

    /**
     * 延迟200毫秒后让用户名输入框可获取焦点
     */
    final void enableNameFocusDelayed()
    {
        // handler must already be created in initHelpers before this runs. Focus is allowed back
        // on the name field after a 200 ms delay.
        handler.postDelayed(new Runnable()
        {   
            @Override
            public void run()
            {
                // This runs on the UI thread through handler, so it can touch the view directly;
                // if handler has not yet been created, postDelayed above fails.
                nameEdit.setFocusable(true);
            }
        }, 200L);
    }
    
    /**
     * 根据用户名和密码是否为空设置登录按钮状态
     */
    final void updateLoginButtonStatus()
    {
        // Both fields are judged after trim(), so a name of only spaces counts as empty and keeps
        // the button greyed out and unclickable.
        if (!TextUtils.isEmpty(nameEdit.getText().toString().trim()) && !TextUtils.isEmpty(pwdEdit.getText().toString().trim()))
        {
            loginButton.setEnabled(true);
            loginButton.setClickable(true);
            loginButton.setTextColor(getResources().getColor(R.color.white_color));
        }
        else
        {
            RouterLog.debug(TAG, "setLoginButtonStatus mLoginButton not enable");
            loginButton.setEnabled(false);
            loginButton.setClickable(false);
            loginButton.setTextColor(getResources().getColor(R.color.grey));
        }
    }
    
    /**
     * Activity容器
     */
    private LinearLayout container;
    
    /**
     * LOGO布局
     */
    private RelativeLayout logoLayout;

    /**
     * 用户输入的用户名
     */
    EditText nameEdit;

    /**
     * 用户输入的密码
     */
    EditText pwdEdit;
    
    /**
     * 登录按钮
     */
    private Button loginButton;
    
    /**
     * 显示密码选择按钮
     */
    private ToggleButton showPwdToggle;
    
    /**
     * 注册帐号
     */
    private TextView registerButton;
    
    /**
     * 忘记密码
     */
    private TextView forgetPwdButton;
        
    /**
     * These hold the last values taken by loginLetv; onRequestSuccess stores username as the login
     * name, and onLoginLetvSuccess builds the current device from it.
     */
    private String username;
    private String password;

    /**
     * 密码切换显示先后光标的位置
     */
    int cursorPosition;
    
    /**
     * 初始化Hanlder
     */
    public Handler handler;

    /**
     * 返回KEY监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed here without calling super, so the app exits straight from the
        // key press and not through the default back handling.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            ((RouterApplication) getApplication()).exitApp();
            consumed = true;
        }
        else
        {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
    
    /**
     * 返回事件(按下返回按钮)
     */
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes the activity first; the pending login request is then
        // cancelled with interruption before the whole app is exited.
        super.onBackPressed();
        // 取消登录请求任务
        if (loginRequest != null) loginRequest.cancel(true);
        ((RouterApplication) getApplication()).exitApp();
    }
    
    /**
     * 登录超时任务
     */
    private Runnable timeoutRunnable;
    
    /**
     * 初始化布局
     */
    @Override
    public void initViews() 
    {
        // The action bar is hidden before the layout is set, so the login layout gets the full
        // screen.
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        setContentView(R.layout.activity_login);
        // not pop up soft keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    
    @Override
    public void initData() 
    {
        // findViewById reads from the layout that initViews set, so this must run after initViews
        // or every lookup returns null.
        container = (LinearLayout) this.findViewById(R.id.container);
        logoLayout= (RelativeLayout)this.findViewById(R.id.login_logo_iv);
        nameEdit = (EditText) this.findViewById(R.id.lv_name);
        pwdEdit = (EditText) this.findViewById(R.id.lv_pwd);
       
        loginButton = (Button)findViewById(R.id.login_login_btn);
        registerButton =(TextView)findViewById(R.id.login_register_btn);
        showPwdToggle =(ToggleButton)findViewById(R.id.login_show_pwd);
        forgetPwdButton =(TextView)findViewById(R.id.login_forget_btn);
    	
        // 先设置类型后，再设置字体类型
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdit.setTypeface(Typeface.DEFAULT);
        // Setting the password variation switches the field to a monospace face, so
        // Typeface.DEFAULT is applied after each setInputType call to keep both fields in the same
        // font.
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEdit.setTypeface(Typeface.DEFAULT);
    }
    
    @Override
    public void initListeners() 
    {
        // Any touch on the container hides the soft keyboard; returning false leaves the touch
        // unconsumed, so child views still get their events.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
                return false;
            }
        });
        
        loginButton.setOnClickListener(this);
        
        nameEdit.setOnClickListener(this);
        nameEdit.addTextChangedListener(new NoSpaceTextWatcher(this, nameEdit));
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Losing focus on the name field re-checks both fields, so the login button
                // matches the current input even without typing in the password.
                if (!hasFocus)
                {
                    RouterLog.debug(TAG, "setOnFocusChangeListener");
                    updateLoginButtonStatus();
                }
            }

        });
        
        pwdEdit.addTextChangedListener(new PasswordTextWatcher(this, pwdEdit));
        pwdEdit.setOnClickListener(this);
        // editorActionListener is set by its field initializer, which runs before any lifecycle
        // method, so it is never null here.
        pwdEdit.setOnEditorActionListener(editorActionListener);
        
        registerButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        showPwdToggle.setOnCheckedChangeListener(this);
    }
    
    /**
     * 初始化一些数据
     * 
     */
    @Override
    public void initHelpers() 
    {
        // Being offline only shows a toast here; the login itself checks the network again in
        // attemptLoginLetv.
        if(isNetworkConnected() == false)
        {
            ToastHelper.getInstance().showToast(this, getResources().getString(R.string.login_mode_no_network));
        }
        // handler is created here. Both the login timeout and the delayed name focus post to it,
        // so they must not run before this.
        handler = new Handler();
        // The toggle and the field start in the hidden state; onResume repeats the same reset each
        // time the screen returns.
        showPwdToggle.setChecked(false);
        setPasswordVisible(pwdEdit, false);
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        RouterLog.debug(TAG, "onNewIntent");
        // Only the offline toast is repeated here; the new intent's extras are not read.
        if(isNetworkConnected() == false)
        {
            ToastHelper.getInstance().showToast(this, getResources().getString(R.string.login_mode_no_network));
        }
        super.onNewIntent(intent);
    }
    
    /**
     * 密码框EditText的actionListener
     */
    TextView.OnEditorActionListener editorActionListener = new LoginEditorActionListener(this);
    
    String deviceId;

    
    /**
     * This list is not filled in this class; onDestroy only clears it.
     */
    private ArrayList<RouterItem> routerItems = new ArrayList<RouterItem>();
    
    /**
     * 登录成功后保存当前设备信息
     */
    private void onLoginLetvSuccess()
    {
    	 RouterLog.debug(TAG, "onLoginLetvSuccess -> in");
    	 
    	 // The device id is the account token that onRequestSuccess saved from sso_tk, so that
    	 // save must happen before this call. The device combines it with the username and the
    	 // avatar URL.
    	 deviceId = PreferenceStore.getAccountToken(this);
    	 RemouteDevice dev = new RemouteDevice(username, deviceId, true);
    	 dev.setImageUrl(PreferenceStore.getUserAvatarUrl(this));
    	 PreferenceStore.setCurrentDevice(dev);
    	 
         // The router list reply is not handled here; the broadcasts registered in
         // registerRouterListReceiver listen for the router list action.
         routerConfig.startRequestRouterList();
    }
    
    /**
    * 验证LETV帐号信息，如果通过执行登录
    */
    public void attemptLoginLetv(String usernameText, String passwordText)
    {
        RouterLog.debug(TAG, "attemptLoginLetv ---> In, mStatusManager.isLogin():" + userSession.isLoggedIn());
        // The loading dialog is shown first and is closed again at once if the network check
        // fails, so no request or timeout is left running.
        setLoadingVisible(true);
        // 判断网络是否有效
        if (!isNetworkConnected())
        {
        	setLoadingVisible(false);
            ToastHelper.showToast(this, R.string.login_mode_no_network);
            return;
        } 
        else
        {
            // Any session still marked as logged in is cleared before the new account's request is
            // sent, so the old and new accounts never mix.
            if (userSession.isLoggedIn())
            {
                // 当前用户没有登出，就直接登录其他用户，要先清空上一个用户的login相关信息
                clearLoginInfo();
            }
            
            // 隐藏输入法，防止误操作
            if (getCurrentFocus() != null)
            {
                // RESULT_UNCHANGED_SHOWN is passed as the flags argument of
                // hideSoftInputFromWindow.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }

            // 开启登录线程
            loginRequest = HttpRequestManager.getInstance(this).accountLogin(usernameText, passwordText, this);
        }
    }
    
    /**
    * 显示错误对话框
    * @param message 信息
    */
   private void showErrorDialog(String message)
   {
       // Every failure dialog from onRequestSuccess goes through here with a
       // LoginRetryClickListener built on this activity.
       DialogManager.showMessageDialog(this, message, new LoginRetryClickListener(this));
   }
   
   /**
    * 登录等待对话框
    */
   PopupDialog loginDialog;
   
   /**
    * 设置登录状态
    */
   protected void setLoadingVisible(boolean visible) 
   {
       // This returns early when the activity is not active, or when asked to hide while no dialog
       // exists. Because the first test is checked first, an inactive activity never shows or
       // closes the dialog.
       if ((this != null) && (!isActive) || ((loginDialog == null) && (!visible))) 
       {
           return;
       }
       // The dialog is built lazily and set up once; after each close it is set to null, so the
       // next show builds and configures a fresh one.
       if (loginDialog == null) 
       {
           loginDialog = new PopupDialog(this);
           loginDialog.setCancelable(true);
           loginDialog.setCanceledOnTouchOutside(false);
           loginDialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP, DialogManager.msgTextSize);
           loginDialog.setMessageHeight(getResources().getDimensionPixelSize(R.dimen.popup_msg_textview_height));
           loginDialog.setProgressMargins(0, 0, 0, 0);
           loginDialog.setOnDismissListener(new LoginDismissListener(this));
           loginDialog.setOnKeyListener(new LoginKeyListener(this));
           loginDialog.setOnCancelListener(new LoginCancelListener(this));
           loginDialog.setMessage(getString(R.string.login_dialog_message)); // 设置提示信息
           loginDialog.setProgressVisible(true);
       }
       // Showing resets the timeout: any earlier runnable is removed before a new one is posted
       // 60000 ms later, so only one timeout is ever pending. handler must already exist, which
       // initHelpers ensures.
       if ((visible) && (!loginDialog.isShowing())) 
       {
           loginDialog.show();
           
           // 设置60秒登录超时
           handler.removeCallbacks(timeoutRunnable);
           timeoutRunnable = new LoginTimeoutRunnable(this);
           handler.postDelayed(timeoutRunnable, 60000L);
       }
       else if (loginDialog.isShowing())
       {
           // The timeout is removed before the dismiss, so a closed dialog can never be followed
           // by a timeout firing.
           handler.removeCallbacks(timeoutRunnable);
           loginDialog.dismiss();
           loginDialog = null;
       }
   }
   
    @Override
    protected void onDestroy() {
        RouterLog.debug(TAG, "onDestroy");
        // This drops any pending login timeout so it cannot run after the activity is destroyed.
        handler.removeCallbacks(timeoutRunnable);
        if (routerItems != null) {
            routerItems.clear();
        }
        super.onDestroy();
    }
    
	final void loginLetv()
	{
        // 获取用户名
        RouterLog.debug(TAG, "loginLetv ---> In");
        // The name is saved before it is checked, so even an empty name is stored as the last
        // login name.
        username = nameEdit.getText().toString().trim();
        PreferenceStore.setLoginName(this, username);
        // 获取密码
        password = pwdEdit.getText().toString().trim();
        // 用户名和密码不能为空
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
        {
            RouterLog.debug(TAG, "loginLetv mLoginButton not enable");
            // On empty input the button is only made unclickable and no request is sent;
            // updateLoginButtonStatus re-enables it later.
            loginButton.setClickable(false);
            return;
        }
        else
        {
            loginButton.setClickable(true);
            attemptLoginLetv(username, password);
        }
	}
    /**
     * 单击事件
     * @param v View
     */
    @Override
    public void onClick(View v)
    {
        // Views are compared by identity, so only these three view instances trigger an action;
        // other clicks, such as on the edit fields, do nothing here.
        if (v == loginButton) 
        {
        	loginLetv();
        }
        else if (v == forgetPwdButton)
        {
            startActivity(new Intent(this, ForgetPwdActivity.class));
        }
        else if (v == registerButton) 
        {
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    /**
     * 登录LETV完成-与服务器进行交互
     */
    @Override
    public void onRequestSuccess(int requestCode, String data)
    {
        RouterLog.debug(TAG, "onRequestSuccess ---> data:" + data);
        switch (requestCode) 
        {
        // Only request code 2001, the login reply, is handled; any other code is ignored.
        case 2001:
        {
            RouterLog.debug(TAG, "onRequestSuccess ---> requestCode:USER_LOGIN_CODE");
            try 
            {
                // This parses the login reply. It needs a boolean "result" and, on success, a
                // "bean" object with uid, username, picture, nickname and sso_tk. A missing key throws
                // JSONException and ends in the generic failure dialog.
                JSONObject obj = new JSONObject(data);
                // 判断登录是否成功
                boolean result = obj.getBoolean("result");
                if (result)
                {
                    // 保存用户信息
                    JSONObject bean = obj.getJSONObject("bean");
                    PreferenceStore.setAccountUid(this, bean.getString("uid"));
                    PreferenceStore.setLoginName(this, username);
                    PreferenceStore.setUserName(this, bean.getString("username"));
                    
                    String picture = bean.getString("picture");
                    // Only the first comma-separated entry is kept; for "a.jpg,b.jpg" the avatar
                    // URL becomes "a.jpg", and an empty picture string stores "".
                    String[] names = picture.split(",");
                    if(names != null && names.length > 0)
                    {
                        PreferenceStore.setUserAvatarUrl(this, names[0]);
                    }
                    String nikeName = bean.getString("nickname");
                    // An empty nickname is not written, so the value stored earlier stays in
                    // PreferenceStore.
                    if(!TextUtils.isEmpty(nikeName))
                    {
                        RouterLog.debug(TAG, "nikeName:" + nikeName);
                        PreferenceStore.setUserNikeName(this, nikeName);
                    }
                    // The token is saved before onLoginLetvSuccess, which reads it back as the
                    // device id.
                    PreferenceStore.setAccountToken(this, bean.getString("sso_tk"));
                    
                    onLoginLetvSuccess();
                }
                else
                {
                    // 登录失败隐藏对话框
                    setLoadingVisible(false);
                    
                    // errorCode is read with getInt, so a failed reply without it throws and ends
                    // in the generic failure dialog. Only 1002 gets the account error text.
                    int errorCode = obj.getInt("errorCode");
                    // 登录失败能明确的错误代码，直接显示错误
                    if(errorCode == 1002)
                    {
                        RouterLog.debug(TAG, "onRequestSuccess ---> login failed, account error. show account error dialog");
                        // 提示帐号或密码
                        showErrorDialog(getString(R.string.account_error));
                    }
                    else
                    {
                        // 未知错误
                        RouterLog.debug(TAG, "onRequestSuccess ---> login failed, errorCode=" + errorCode);
                        showErrorDialog(getString(R.string.login_failed_with_code));
                    }
                }
            }
            catch (JSONException e)
            {
                // Preferences written before the exception stay written, so a reply that fails
                // partway can leave uid or names saved without a token.
                RouterLog.warn(TAG, "onRequestSuccess ---> login failed, JSONException", e);
                // 登录失败隐藏对话框
                setLoadingVisible(false);

                // 显示错误信息对话框
                showErrorDialog(getString(R.string.login_failed_text));
            }
            break;
        }

        default:
            break;
        }
    }

    /**
     * 请求失败处理
     */
    @Override
    public void onRequestError(int requestCode, int responseCode, int errCode, String errmsg)
    {
        // The loading dialog and its timeout are closed before any error dialog, whatever the
        // request code.
        RouterLog.debug(TAG, "onRequestError ---> errmsg:" + errmsg);
        // 隐藏对话框
        setLoadingVisible(false);
        
        switch (requestCode) 
        {
        case 2001:
        	RouterLog.debug(TAG, "onRequestError ---> requestCode:USER_LOGIN_CODE");
            setResult(RESULT_CANCELED);
            // A responseCode of -8 shows the timeout message; every other code shows the
            // no-response message.
            if(responseCode == -8) 
            {
                DialogManager.showMessageDialog(this, getString(R.string.login_time_out));
            } 
            else 
            {
                DialogManager.showMessageDialog(this, getString(R.string.server_no_response));
            }
            // The button state is re-checked so the user can retry with the same input.
            updateLoginButtonStatus();
            break;
        default:
            DialogManager.showMessageDialog(this, getString(R.string.server_no_response));
            break;
        }
    }

    /**
     * 登录取消处理
     * @param requestCode 请求类型
     */
    @Override
    public void onRequestCancel(int requestCode)
    {
        // 清空正在登录状态
        setLoadingVisible(false);
    }
    
    /**
     * 设置toggle button的显示状态
     * @param isChecked 密码输入框的显示状态
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the show-password toggle is handled, even though the listener interface would
        // accept any compound button.
        if(buttonView == showPwdToggle)
        {
            setPasswordVisible(pwdEdit, isChecked);
        }
    }
    
    /**
     * 设置密码的显示/不隐藏
     * @param pwdEdit
     * @param visible true显示，false不显示
     */
    private void setPasswordVisible(EditText pwdEdit, boolean visible)
    {
        // HideReturnsTransformationMethod shows the text in plain form, and
        // PasswordTransformationMethod masks it.
        if(visible == true)
        {
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        else
        {
            pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation can move the cursor, so it is put back at cursorPosition.
        // That value must not exceed the text length, or setSelection throws.
        pwdEdit.setSelection(cursorPosition);
        pwdEdit.postInvalidate();
    }

    /**
     * 在界面显示给用户之前调用，做一些预显示
     * 
     */
    @Override
    protected void onStart()
    {
        RouterLog.debug(TAG, "onStart");
        super.onStart();
    }
   
    /**
     * Activity被激活
     */
    @Override
    protected void onResume() 
    {
        RouterLog.debug(TAG, "onResume");
        super.onResume();
        // The logo layout takes focus so that neither input field holds it when the screen
        // appears.
        logoLayout.requestFocus();
        // 显示保存的用户名
        showSavedLoginName();
        updateLoginButtonStatus();
        
        // Each resume resets the cursor and hides the password; after a return from another screen
        // the password is masked again.
        cursorPosition = 0;
        showPwdToggle.setChecked(false);
        setPasswordVisible(pwdEdit, false);
        
        deviceId = null;
        
        // This pairs with the unregister call in onPause, and each resume builds a new receiver.
        registerRouterListReceiver();
        
        // 如果已经登陆，则先退出
        if(userSession.isLoggedIn()) 
        {
            clearLoginInfo();
        }
    }
    
    /**
     * This is set by attemptLoginLetv and used only in onBackPressed to cancel the running
     * request.
     */
    HttpRequest loginRequest;
    
    @Override
    protected void onPause()
    {
        RouterLog.debug(TAG, "onPause");
        super.onPause();
        unregisterRouterListReceiver();
    }
    
    @Override
    protected void onStop()
    {
        RouterLog.debug(TAG, "onStop");
        super.onStop();
        // The current name is saved on stop even when no login was attempted.
        PreferenceStore.setLoginName(this, nameEdit.getText().toString().trim());
        deviceId = null;
    }
    
    protected LoginRouterListReceiver routerListReceiver;
    
    private void registerRouterListReceiver() 
    {
		// The receiver listens for both the router list action and the local device id action.
		routerListReceiver = new LoginRouterListReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.letv.router.ACTION_ROUTER_LIST");
		filter.addAction("com.letv.router.ACTION_LOCAL_DETECT_DEVICE_ID");
		this.registerReceiver(routerListReceiver, filter);
	}

    private void unregisterRouterListReceiver() 
    {
		// This checks only for null; the reference is kept after unregistering and is replaced by
		// the next registerRouterListReceiver call.
		if (routerListReceiver != null) 
		{
			this.unregisterReceiver(routerListReceiver);
		}
	}
    
    final void startHomePage(String deviceid)
    {
		// 直接进入HOMEPAGE
		RouterLog.debug(TAG, "startHomePage ---> in");
		// fromLogin is always set; bindRouter and deviceId are added only for a non-empty id, so
		// HomePageActivity gets no deviceId extra for null or "".
		Intent intent = new Intent(this, HomePageActivity.class);
		intent.putExtra("fromLogin", true);
		if (!TextUtils.isEmpty(deviceid)) 
		{
			intent.putExtra("bindRouter", true);
			intent.putExtra("deviceId", deviceid);
		}
		this.startActivity(intent);
		// 清空密码
		pwdEdit.setText("");
		// The password is cleared and the activity finished, so pressing back from the home page
		// does not return to a filled-in login form.
		finish();
	}

	final void updateRouterId(String routerId)
	{
		RouterLog.debug(TAG, "updateRouterId ---> in. routerId:" + routerId);

		// A null or empty id marks the user as logged in without a bound router, sets bind status
		// 0 and resets the free VIP flag. A non-empty id sets status 1, which MoreActivity reads
		// to show the unbind item.
		if (TextUtils.isEmpty(routerId)) 
		{
			// 设置状态为没有绑定设备
			userSession.setLoginStatus(LoginStatus.LOGIN_NO_BIND);
			routerConfig.setCurrentDeviceId("");
			routerConfig.setCurrentSsid("");
			routerConfig.setBindStatus(0);
			PreferenceStore.setHasShownObtainFreeVip(this, false);
		}
		else
		{
			userSession.setLoginStatus(LoginStatus.LOGIN_NORMAL);
			routerConfig.setCurrentDeviceId(routerId);
			routerConfig.setBindStatus(1);
		}
	}
    
    final void goToBindRouter()
    {
		// The session is marked as having no bound router before opening the bind screen. This
		// activity is not finished, so it stays on the back stack.
		updateRouterId(null);
		// 清空密码
		pwdEdit.setText("");
		startActivity(new Intent(this, BindRouterActivity.class));
	}
    
    /**
     * These base-class hooks are overridden with empty bodies, so the login screen ignores them.
     */
    @Override
    protected void gotoLogin()
    {
    }
    
    @Override
    protected void refreshNetworkState()
    {
    }
    
    @Override
    public void showUnauthorizedDialog()
    {
    }

    @Override
    public void showNeedGuideDialog()
    {
    }
    
    @Override
    protected void handleDeviceIdDetect(Intent intent)
    {
    }
    
    @Override
    public void onNotifyChange(int code, Intent intent)
    {
    }

    final void showGetRoutersFailure()
    {
    	// This shows the router-list failure message with a LoginDialogClickListener built on this
    	// activity.
    	DialogManager.showMessageDialog(this, getResources().getString(R.string.login_get_routers_failture), new LoginDialogClickListener(this));
	}
}
