/*
 * Base activity that places a shared action bar layout above each subclass's content and wires its
 * back button to onBackPressed. Subclasses call setContentView(int) as usual. The override builds
 * a vertical wrapper around the content and then looks up the back button.
 */
package com.pelterel.account.actionBar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelterel.account.activity.JLSDKRootActivity;
import com.pelterel.account.util.ResourceUtil;

/**
 * 负责显示ActionBar
 */
public abstract class ActionBarActivity extends JLSDKRootActivity {

    private LinearLayout linearLayout;
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(createRootView(layoutResID));
        initActionBar();
    }
    
    /**
     * Inflating into the wrapper attaches each layout in order, so the action bar is the first
     * child and the content sits below it.
     */
    private LinearLayout createRootView(int layoutResID) {
    	linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        //加载ActionBar
        LayoutInflater.from(this).inflate(ResourceUtil.getLayoutResIDByName(this, "jolo_action_bar"), linearLayout);
        //加载子View
        LayoutInflater.from(this).inflate(layoutResID, linearLayout);
        return linearLayout;
    }
    
    protected void initActionBar() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if(id == ResourceUtil.getIdResIDByName(ActionBarActivity.this, "action_bar_back")) {
                    onBackPressed();
                }
            }
        };
        
        // The inflated layouts must contain a view with id "action_bar_back", or findViewById
        // returns null here.
        findViewById(ResourceUtil.getIdResIDByName(ActionBarActivity.this, "action_bar_back")).setOnClickListener(onClickListener);
    }

}
