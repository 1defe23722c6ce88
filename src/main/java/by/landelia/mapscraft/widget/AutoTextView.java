/*
 * Delays autocomplete filtering until typing pauses, and shows a progress bar while a search is
 * pending. Each keystroke cancels the queued filter request and posts a new one after
 * autoCompleteDelay ms. When the handler fires, it runs the real filtering. The indicator is
 * hidden in onFilterComplete.
 */
package by.landelia.mapscraft.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

public class AutoTextView extends AppCompatAutoCompleteTextView {
    private ProgressBar loadingIndicator;
    /**
     * Debounce delay in milliseconds; with 1000, three keys typed 300 ms apart start one filter,
     * 1000 ms after the last key.
     */
    private int autoCompleteDelay = 1000;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 is never set when the message is obtained, so the key code passed on is 0.
            AutoTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFilterComplete(int count) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        // Dropping any pending message with what 500 cancels the older request, so only the newest
        // text gets filtered.
        handler.removeMessages(500);
        handler.sendMessageDelayed(handler.obtainMessage(500, text), autoCompleteDelay);
    }

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        this.autoCompleteDelay = autoCompleteDelay;
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        this.loadingIndicator = progressBar;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        super.setOnItemClickListener(l);
    }
}
