/*
 * Provides a non-cancelable dialog flagged full-screen, whose content is this FrameLayout, and the
 * shared frame that subclasses build on. initView builds a white rounded card with a header,
 * holding a centred title and a "<" label, above an empty content area, then adds that card to
 * this view. Subclasses call initView before adding their own views to rootLayout. show() must
 * come after initView: it puts this view into a lazily created AlertDialog sized from the screen
 * and orientation, and later calls reuse that dialog.
 */
package com.s.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.common.SDataCenter;

public class SDialog extends FrameLayout {
    protected Context context;
    /**
     * Fixed view id given to the back label in initView.
     */
    protected final int BACK_BUTTON_ID = 1000;

    protected Dialog dialog;
    protected LinearLayout rootLayout;
    protected RelativeLayout headLayout;
    protected TextView backTV;
    protected TextView titleTv;
    protected RelativeLayout conRLayout;
    protected LinearLayout conLLayout;

    /**
     * Converts dip to pixels using the system display metrics, not this context's, and truncates
     * toward zero; at density 2.0, dip2px(35) gives 70.
     */
    protected static int dip2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Set in initView from SDataCenter, where 0 means unset and is replaced by black; it stays 0
     * until initView runs.
     */
    public int mainColor;


    public SDialog(Context ctx) {
        super(ctx);
        this.context = ctx;
    }

    public void show() {
        if (dialog == null) {
            ((Activity)(context)).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(false);

            dialog.getWindow().setGravity(Gravity.CENTER);
            // Shown before setContentView because an AlertDialog installs its own content when
            // first shown, which would replace content set earlier.
            dialog.show();

            int wm;
            int hm;
            // Portrait uses 95% of the width and 70% of the height, and landscape the reverse; a
            // 1080x1920 portrait screen gives 1026x1344 pixels. The size is fixed on first show
            // and not recomputed on later calls.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                wm = (int)(context.getResources().getDisplayMetrics().widthPixels*0.95);
                hm = (int)(context.getResources().getDisplayMetrics().heightPixels*0.7);
            } else {
                wm = (int)(context.getResources().getDisplayMetrics().widthPixels*0.7);
                hm = (int)(context.getResources().getDisplayMetrics().heightPixels*0.95);
            }

            dialog.setContentView(this, new ViewGroup.LayoutParams(wm, hm));
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            dialog.getWindow().setAttributes(lp);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the text fields inside this view bring up the
            // soft keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            dialog.show();
        }
    }

    /**
     * Only hides the dialog; the instance is kept, so a later show() redisplays it without
     * rebuilding.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up events of the back key are consumed, so neither reaches the
        // dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // we don't allow user to cancel dialog by way of key back
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    protected void setBackgroundShape(View view, int color, int radius) {
        setBackgroundShape(view, color, radius, color);
    }

    /**
     * The radius and the 1-pixel stroke are raw pixels, not dip; the three-argument overload
     * passes the fill colour as the edge, so the stroke matches the fill.
     */
    protected void setBackgroundShape(View view, int fillColor, int radius, int edgeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        shape.setCornerRadius(radius);
        shape.setStroke(1, edgeColor);
        view.setBackground(shape);
    }

    protected void initView(String title) {

        mainColor = SDataCenter.getInstance().getDialogMainColor() != 0 ?
                SDataCenter.getInstance().getDialogMainColor() : Color.BLACK;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels;
        int windowHeight = dm.heightPixels;

        LinearLayout.LayoutParams layoutParams;
        // Uses the same 95%/70% split as show(), so the card matches the content size set there.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            layoutParams = new LinearLayout.LayoutParams((int)(windowWidth*0.95f), (int)(windowHeight*0.7f));
        } else {
            layoutParams = new LinearLayout.LayoutParams((int)(windowWidth*0.7f), (int)(windowHeight*0.95f));
        }
        layoutParams.gravity = Gravity.CENTER;
        // root
        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        setBackgroundShape(rootLayout, Color.WHITE, 30);

        RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // head
        headLayout = new RelativeLayout(context);
        headLayout.setLayoutParams(headLayoutParams);
        rootLayout.addView(headLayout);

        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTv = new TextView(context);
        titleTv.setLayoutParams(titleLayoutParams);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20); // todo: sp
        titleTv.setTextColor(mainColor);
        titleTv.setText(title);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        headLayout.addView(titleTv);

        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(dip2px(40), LinearLayout.LayoutParams.WRAP_CONTENT);
        backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backTV = new TextView(context);
        backTV.setLayoutParams(backLayoutParams);
        backTV.setGravity(Gravity.CENTER);
        backTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        backTV.setTextColor(Color.rgb(130, 130, 130));
        // Only text, id and style are set; no click handler is attached here.
        backTV.setText("<");
        backTV.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        backTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        backTV.setId(BACK_BUTTON_ID);
        headLayout.addView(backTV);

        // content
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.BELOW, headLayout.getId());
        contentLayoutParams.bottomMargin = dip2px(5);
        conRLayout = new RelativeLayout(context);
        conRLayout.setLayoutParams(contentLayoutParams);
        rootLayout.addView(conRLayout);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutParams.gravity = Gravity.BOTTOM;
        linearLayoutParams.bottomMargin = dip2px(5);
        conLLayout = new LinearLayout(context);
        conLLayout.setLayoutParams(linearLayoutParams);
        conLLayout.setOrientation(LinearLayout.VERTICAL);
        conRLayout.addView(conLLayout);


        // Adding rootLayout last makes the whole built tree a child of this FrameLayout, which
        // show() installs as the dialog content.
        addView(rootLayout);
    }
}
