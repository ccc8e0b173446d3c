/*
 * Builds the update prompt entirely in code. It is a vertical layout with a white rounded
 * background holding a title, version and size lines and a full-width update button. All spacing
 * derives from one padding of 16 dp. The caller fills the texts through the setters after
 * construction and then shows the dialog.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.resource.text.StringResource;

/**
 * 版本更新对话框：标题、新版本号、安装包大小和更新按钮，点击更新按钮交给 updateListener 处理
 */
public class UpdateDialog extends Dialog {
    private final TextView titleView;
    private final TextView versionView;
    private final TextView sizeView;
    private final Button updateButton;

    public UpdateDialog(Activity activity, View.OnClickListener updateListener) {
        super(activity);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels, truncating. At density 2.0 this gives 32 px of padding and a
        // 16 px corner radius.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(padding / 2f);
        layout.setBackground(background);

        titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);

        versionView = new TextView(activity);
        versionView.setTextColor(Color.DKGRAY);
        // Top padding only, separating the version line from the title.
        versionView.setPadding(0, padding, 0, 0);
        layout.addView(versionView);

        sizeView = new TextView(activity);
        sizeView.setTextColor(Color.DKGRAY);
        layout.addView(sizeView);

        updateButton = new Button(activity);
        updateButton.setText(StringResource.getString("game_update_confirm_txt"));
        updateButton.setTextColor(Color.WHITE);
        updateButton.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        // The caller's listener handles the click; nothing in this class dismisses the dialog when
        // the button is pressed.
        updateButton.setOnClickListener(updateListener);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        layout.addView(updateButton, buttonParams);

        setContentView(layout);
    }

    /**
     * The window title feature is removed, so the title is written into the layout's own title
     * view.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setVersionName(String versionName) {
        // The localized label and versionName are joined with no separator, so the label string
        // must include any spacing.
        versionView.setText(StringResource.getString("game_update_version_txt") + versionName);
    }

    public void setSize(String size) {
        sizeView.setText(StringResource.getString("game_update_size_txt") + size);
    }
}
