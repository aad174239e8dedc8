/*
 * Loads an HTML open-source license file bundled in the app's assets and shows it as formatted
 * text with clickable links. getStringFromOpenSourceHtml reads the asset line by line into one
 * string, and initView inflates the layout and passes that string to Html.fromHtml. If reading
 * fails, the error is logged and an empty string is rendered instead.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import base.util.text.builder.LogFormatter;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OpenSourceLicenseActivity extends SimpleBaseActivity {
    private static final String TAG = "OpenSourceLicenseActivity";
    /**
     * Asset path relative to the assets root, made of the html folder and the file name joined by
     * the platform separator character.
     */
    private static final String OPEN_SOURCE_LICENSE =
            LogFormatter.newBuilder("html").append(File.separatorChar)
            .append("parentcontrol_parent_open_source_license.html").toString();

    private String getStringFromOpenSourceHtml() {
        String openSourceText = "";
        InputStream is = null;
        BufferedReader br = null;
        InputStreamReader isr = null;
        try {
            is = getAssets().open(OPEN_SOURCE_LICENSE);
            isr = new InputStreamReader(is, "utf-8");
            br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators, so each line is re-joined with the system
            // separator; HTML rendering treats these as whitespace.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append(System.lineSeparator());
            }
            openSourceText = sb.toString();
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "getStringFromOpenSourceHtml fail");
        } catch (IOException e) {
            Logger.error(TAG, "getStringFromOpenSourceHtml Exception");
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "getStringFromOpenSourceHtml IllegalArgumentException");
        } finally {
            // Closes the reader chain from the outermost wrapper inward; any of them may still be
            // null if opening the asset threw.
            IoUtils.closeQuietly(br);
            IoUtils.closeQuietly(isr);
            IoUtils.closeQuietly(is);
        }
        return openSourceText;
    }

    @Override
    public void initView() {
        // The layout must be set before findViewById, otherwise the TextView lookup returns null.
        setContentView(R.layout.activity_open_source_license);
        TextView textView = findViewById(R.id.open_source_text);
        textView.setText(Html.fromHtml(getStringFromOpenSourceHtml()));
        // Without LinkMovementMethod, links parsed from the HTML are styled but cannot be tapped.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
