/*
 * Edits the URL block list for parental control: it receives a limit type and a URL list through
 * intent extras and returns both when Done is pressed. showLimitType hides the add field and the
 * list for "allBanType" and shows them for "banType". Typed URLs pass through validateAndAddUrl
 * (pattern, duplicates, a 30-entry cap, reduction to the host) and then addUrl, which prepends to
 * webSites and items. The limit row opens URLLimitActivity for a result that can change the type.
 * After an add or a type change, Done is enabled when ParentControlData reports a change or the
 * list differs from ParentControlActivity.lastWebSites.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.entity.ParentControlData;
import com.letv.router.view.OnSlideListener;
import com.letv.router.view.SoftKeyboardLayout;
import com.letv.router.view.URLListView;
import com.letv.router.view.URLScrollView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLFilterActivity extends InputBaseActivity implements
        android.view.View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnSlideListener {

    public static int deleteHolderWidth = 220;

    private SoftKeyboardLayout rootLayout;
    private RelativeLayout logoLayout, noUrlLayout;
    private URLScrollView contentScroll;
    private RelativeLayout urlLimitLayout, addUrlSetLayout, 
        limitGoLayout, urlListLayout;
    RelativeLayout urlEditLayout;
    private ImageButton addUrlButton;
    private ImageView listDivider;
    private ActionBar actionBar;
    private TextView limitTypeText, addUrlText;
    URLListView urlList;
    private EditText urlEditText;
    
    /**
     * Either "allBanType" or "banType" as handled by showLimitType; any other value leaves the
     * layout unchanged.
     */
    private String limitType;
    /**
     * The list from the intent extras; addUrl inserts into it in place and hands it to parentData,
     * and Done returns it.
     */
    List<String> webSites;
    /**
     * addUrl prepends here and to webSites together; refreshUrlList skips empty strings only here.
     */
    List<UrlItem> items = new ArrayList<UrlItem>();
    UrlListAdapter urlAdapter;
    ParentControlData parentData;
    
    /**
     * Request code for URLLimitActivity, matched in onActivityResult.
     */
    private final int limitCode = 0;
    /**
     * Adding is refused once webSites holds this many entries.
     */
    private int maxUrlCount = 30;

    @Override
    public void initViews() {
        super.setActionBarTitle(getString(R.string.url_filter));
        actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);       
        
        setContentView(R.layout.activity_url_filter);
    }

    @Override
    public void initData() {
        rootLayout = (SoftKeyboardLayout) findViewById(R.id.url_filter_root);
        logoLayout = (RelativeLayout) findViewById(R.id.url_filter_logo_rl);
        contentScroll = (URLScrollView) findViewById(R.id.url_filter_content_ll);
        
        urlLimitLayout = (RelativeLayout) findViewById(R.id.url_limit_rl);
        limitGoLayout = (RelativeLayout) findViewById(R.id.url_limit_go_rl);
        limitTypeText = (TextView) findViewById(R.id.limit_type_tv);
        
        addUrlSetLayout = (RelativeLayout) findViewById(R.id.add_url_set_rl);
        addUrlText = (TextView) findViewById(R.id.add_url_tv);
        urlEditText = (EditText) findViewById(R.id.add_url);
        addUrlButton = (ImageButton) findViewById(R.id.add_url_image_btn);
        
        listDivider = (ImageView) findViewById(R.id.url_list_divide);
        urlListLayout = (RelativeLayout) findViewById(R.id.url_list_rl);
        noUrlLayout = (RelativeLayout) findViewById(R.id.no_url_rl);
        urlEditLayout = (RelativeLayout) findViewById(R.id.url_edit_rl);
        urlList  = (URLListView) findViewById(R.id.url_list);     
        
        // The same pattern name is checked again in validateAndAddUrl.
        setInputPattern("password");
        
        //Initializing UI elements.
        setupViews(this, rootLayout, actionBar, logoLayout, contentScroll, 
                R.color.light_green_bg);
    }

    @Override
    public void initListeners() {
        urlEditText.addTextChangedListener(new InputTextWatcher(this, urlEditText, 
                false));
        
        limitGoLayout.setOnClickListener(this);
        addUrlText.setOnClickListener(this);
        addUrlButton.setOnClickListener(this);
        
        // Touching the limit row or the scroll area hides the soft keyboard through onTouch.
        urlLimitLayout.setOnTouchListener(this);
        contentScroll.setOnTouchListener(this);
        
        urlEditText.setOnFocusChangeListener(new URLFilterFocusListener(this));
        urlEditText.setOnEditorActionListener(
                new URLFilterEditorActionListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initHelpers() {
        // Must run after initData, since showLimitType and refreshUrlList use the views found
        // there.
        parentData = new ParentControlData();

        Bundle b = new Bundle();
        b = getIntent().getExtras();
        limitType = b.getString("limitType");
        webSites = b.getStringArrayList("webSite");

        parentData.setWebSite(webSites);

        showLimitType();

        refreshUrlList();

        // Done's initial state comes from parentData alone, before any edit.
        setDoneEnabled(parentData.isChanged());
    }

    private void showLimitType() {
        // For example, "allBanType" shows the all-ban text and hides the add field, the list and
        // the divider, so no URL can be added.
        if (limitType.equals("allBanType")) {
            parentData.setLimitType(limitType);

            limitTypeText.setText(R.string.all_ban_url);
            
            addUrlSetLayout.setVisibility(View.GONE);
            urlListLayout.setVisibility(View.GONE);
            listDivider.setVisibility(View.GONE);
        } else if (limitType.equals("banType")) {
            parentData.setLimitType(limitType);

            limitTypeText.setText(R.string.ban_url);
            
            addUrlSetLayout.setVisibility(View.VISIBLE);
            urlListLayout.setVisibility(View.VISIBLE);
            listDivider.setVisibility(View.VISIBLE);
        }

    }

    private void refreshUrlList() {
        // Both checks test the same thing; an empty list shows the "no URL" layout instead of the
        // list.
        if (webSites.isEmpty() || webSites.size() == 0) {
            noUrlLayout.setVisibility(View.VISIBLE);
            urlList.setVisibility(View.GONE);
        } else {
            noUrlLayout.setVisibility(View.GONE);
            urlList.setVisibility(View.VISIBLE);

            for (int i = 0; i < webSites.size(); i++) {
                UrlItem urlItem = new UrlItem(this);
                urlItem.url = webSites.get(i);
                
                if (!TextUtils.isEmpty(urlItem.url)) {
                    items.add(urlItem);
                }
            }
        }

        // The adapter is created only here; addUrl reuses it and only notifies it.
        urlAdapter = new UrlListAdapter(this);
        urlList.setAdapter(urlAdapter);
        // The list's height is set to the sum of its rows, so it shows every entry at full length.
        setListViewHeight(urlList);
        urlList.setOnItemClickListener(this);
    }

    final void updateEmptyState() {
        if (webSites.size() == 0 || webSites.isEmpty()) {
            noUrlLayout.setVisibility(View.VISIBLE);
            urlList.setVisibility(View.GONE);
        } else {
            noUrlLayout.setVisibility(View.GONE);
            urlList.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.url_limit_go_rl:
            // The current type is passed along; the chosen one comes back through onActivityResult
            // under limitCode.
            Bundle b = new Bundle();
            b.putString("limitType", limitType);
            startActivityWithBundle(URLLimitActivity.class, b, limitCode);
            break;
        case R.id.add_url_image_btn:
            addUrlFromInput();
            break;
        case R.id.done_tv:
            if (!urlEditText.equals("")) {
                urlEditText.setText("");
            }
            // The result uses the same keys the activity was started with, "limitType" and
            // "webSite".
            Bundle bundle = new Bundle();
            bundle.putString("limitType", parentData.getLimitType());
            bundle.putStringArrayList("webSite", parentData.getWebSite());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }
    
    final void addUrlFromInput() {
        String url = urlEditText.getText().toString();
        // Empty input only shows a prompt toast.
        if (!url.equals("")) {
            validateAndAddUrl(url);
        } else
            ToastHelper.getInstance().showToast(getApplicationContext(), 
                    getResources().getString(R.string.input_url));
    }
    
    private void validateAndAddUrl(String url) {
        // Accepted only with a dot, no comma, and a match for the "password" input pattern.
        if (url.contains(".") && !url.contains(",") && 
                CommonUtil.matchesInputPattern(url, "password")) {
           // The duplicate check compares the raw input, before it is reduced to a host.
           for (int i = 0; i < webSites.size(); i++) {
               if (webSites.get(i).equals(url)) {
                   ToastHelper.getInstance().showToast(getApplicationContext(), 
                           getResources().getString(R.string.input_url_repeat));
                   urlEditText.setText("");
                   return;
               }
           }
           
           // For example, with 30 stored URLs the 31st is refused and the field is cleared.
           if (webSites.size() >= maxUrlCount) {
               ToastHelper.getInstance().showToast(getApplicationContext(), 
                       getResources().getString(R.string.url_num_more));
               urlEditText.setText("");
           } else {
               // If nothing matches, the URL is added as typed. Otherwise the first match, the
               // host, is used, so a scheme and a path are dropped.
               Pattern hostPattern = Pattern.compile("(?<=//|)((\\w|-)+\\.)+\\w+");
               Matcher hostMatcher = hostPattern.matcher(url);
               
               if (hostMatcher.find()) {
                   url = hostMatcher.group();
               }
               
               addUrl(url);
               urlEditText.setText("");
           }
        } else {
            ToastHelper.getInstance().showToast(getApplicationContext(), 
                    getResources().getString(R.string.input_url_error));
        }
    }
    
    private void addUrl(String url) {
        UrlItem urlItem = new UrlItem(this);
        urlItem.url = url;

        // Index 0, so the newest URL appears first in both lists.
        webSites.add(0, urlItem.url);
        parentData.setWebSite(webSites);

        items.add(0, urlItem);
        
        urlAdapter.notifyDataSetChanged();
        updateEmptyState();
        setListViewHeight(urlList);

        RouterLog.debug("URLFilterActivity", "addUrl mInfoData.isChanged() "
                + parentData.isChanged());
        // When parentData reports no change, the list is compared with
        // ParentControlActivity.lastWebSites regardless of order.
        if (parentData.isChanged()) {
            setDoneEnabled(true);
        } else {
            boolean result = !sameElements(ParentControlActivity.lastWebSites,
                    webSites);
            setDoneEnabled(result);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    /**
     * Measures each row with an unspecified spec and sums the heights, then adds one divider per
     * gap. For example, 3 rows of 100 px with a 2 px divider give 304 px.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int adapterCount = listAdapter.getCount();

        for (int i = 0; i < adapterCount; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }
        
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        
        lp.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        listView.setLayoutParams(lp);
    }
    
    /**
     * Null on either side gives false and two empty collections give true. Otherwise it sorts
     * copies with the same comparator (the originals keep their order) and compares them with
     * List.equals, so ["a","b"] and ["b","a"] can match; different sizes give false.
     */
    public static <T> boolean sameElements(Collection<T> collection1,
            Collection<T> collection2) {
        if (collection1 == null || collection2 == null) {
            return false;
        }

        if (collection1.isEmpty() && collection2.isEmpty()) {
            return true;
        }

        if (collection1.size() == collection2.size()) {
            List<T> list1 = new ArrayList<T>(collection1);
            List<T> list2 = new ArrayList<T>(collection2);
            Collections.sort(list1, new HashCodeComparator());
            Collections.sort(list2, new HashCodeComparator());
            return list1.equals(list2);
        }
        return false;
    }

    private void startActivityWithBundle(Class<?> cls, Bundle bundle, 
            int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the result of hideSoftInputFromWindow, so a touch that closes the keyboard is
        // reported as consumed.
        InputMethodManager imm = (InputMethodManager) 
                getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(getCurrentFocus().
                getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer from URLLimitActivity is handled. The new type is applied and
        // Done is recomputed the same way addUrl does it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case limitCode:
                Bundle b = new Bundle();
                b = data.getExtras();
                limitType = b.getString("limitType");
                parentData.setLimitType(limitType);

                showLimitType();
                updateEmptyState();

                if (parentData.isChanged()) {
                    setDoneEnabled(true);
                } else {
                    boolean result = !sameElements(
                            ParentControlActivity.lastWebSites, webSites);
                    setDoneEnabled(result);
                }
                break;
            }
        }
        // Called for every result, including ones that are not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInputChanged(EditText editText, CharSequence s) {
        
    }

}
