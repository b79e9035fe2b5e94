/*
 * Shows one FrontAppBanner as a fullscreen dialog whose image fades in, and logs a display event
 * as soon as the dialog is built. The constructor gives the dialog to DismissClickListener on the
 * close button, to OpenAppClickListener on the image, and to AnimationEndListener, whose callback
 * posts ShowViewsRunnable through the handler field. Those helpers read the package-level fields
 * directly, so each field must be assigned here before any click or animation callback.
 */
package com.rennenia.applib.d;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.rennenia.applib.LayoutIds;
import com.rennenia.applib.ViewIds;
import com.rennenia.applib.e.AnalyticsTracker;

public class FrontAppDialog extends Dialog {

    private final String analyticsCategory = "FrontApps4You";
    FrontAppBanner banner;
    private final String clickAction = "click_app";
    private final String displayAction = "display";
    AnalyticsTracker analytics;
    View closeButton;
    ImageView bannerImage;
    Handler handler;

    public FrontAppDialog(Context context, FrontAppBanner banner) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.front_app_dialog);
        this.banner = banner;
        //Initializing the tracker
        analytics = AnalyticsTracker.getInstance(getContext());
        closeButton = findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new DismissClickListener(this));
        bannerImage = (ImageView) findViewById(ViewIds.banner_image);
        bannerImage.setImageBitmap(banner.getBitmap());
        bannerImage.setOnClickListener(new OpenAppClickListener(this));
        // Fades from fully transparent to opaque over 600 ms; fill-after keeps the final opacity
        // instead of snapping back.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(600);
        anim.setFillAfter(true);
        handler = new Handler();
        anim.setAnimationListener(new AnimationEndListener(this));
        bannerImage.startAnimation(anim);
        // Sent from the constructor, so it counts dialogs built, not dialogs shown; concatenating
        // with "" turns a null package name into the text "null".
        analytics.sendEvent(analyticsCategory, displayAction, "" + this.banner.getPackageName(), 1);
    }


}
