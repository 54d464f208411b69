/*
 * Stand-in for the FinestWebView library (com.thefinestartist:finestwebview), which no registry here serves.
 * Only the members the app calls: Builder(Activity|Context), titleDefault, toolbarColorRes,
 * statusBarColorRes and show(url), which opens the URL in a plain WebView screen (FinestWebViewActivity).
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FinestWebView {

    public static class Builder {
        private final Context context;
        private String title;

        public Builder(Activity activity) {
            this.context = activity;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder titleDefault(String title) {
            this.title = title;
            return this;
        }

        public Builder toolbarColorRes(int color) {
            return this;
        }

        public Builder statusBarColorRes(int color) {
            return this;
        }

        public void show(String url) {
            Intent intent = new Intent(context, FinestWebViewActivity.class);
            intent.putExtra(FinestWebViewActivity.EXTRA_URL, url);
            intent.putExtra(FinestWebViewActivity.EXTRA_TITLE, title);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
