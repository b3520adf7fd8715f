/*
 * Receives content that another app shares with ACTION_SEND and saves it as a new link. The
 * subject extra fills an editable field, and the text extra is shown as a read-only label. OK
 * stores a LinkItem built from the trimmed field text, the shared text and the current link count,
 * logs an analytics event, shows a toast and closes. Cancel just closes.
 */
package com.david.news.ui.my_links;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.david.news.R;
import com.david.news.base.BaseActivity;
import com.david.news.database.DbHelper;
import com.david.news.my_links.LinkItem;
import com.david.news.util.Analytics;

public class SaveLinkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Empty defaults leave both fields blank when the activity is opened other than by
     * ACTION_SEND, or when an extra is missing.
     */
    private String mStrLink = "";
    private String mStrText = "";

    private Button mBtOk;
    private Button mBtCancel;

    private EditText mEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save_link);

        Intent i = getIntent();

        Bundle extras = i.getExtras();

        String action = i.getAction();

        if (Intent.ACTION_SEND.equals(action)) {
            if (extras.containsKey(Intent.EXTRA_SUBJECT)) {
                mStrLink = extras.getString(Intent.EXTRA_SUBJECT);

            }

            if (extras.containsKey(Intent.EXTRA_TEXT)) {
                // Read as a CharSequence, so styled text is kept as its characters.
                CharSequence text = extras.getCharSequence(Intent.EXTRA_TEXT);

                if (text != null) {
                    // Appending to the empty default gives just the shared text.
                    mStrText += text;
                }
            }

        }

        TextView tvUrlText = (TextView) findViewById(R.id.textView);

        mEditText = (EditText) findViewById(R.id.editText);

        mBtOk = (Button) findViewById(R.id.bt_ok);

        mBtCancel = (Button) findViewById(R.id.bt_cancel);

        mBtOk.setOnClickListener(this);

        mBtCancel.setOnClickListener(this);


        tvUrlText.setText(mStrText);

        mEditText.setText(mStrLink);
    }

    @Override
    public void onClick(View v) {

        // Cancel and OK are separate checks. Their ids differ, so a click runs at most one of
        // them.
        if (v.getId() == mBtCancel.getId()) {
            finish();
        }


        if (v.getId() == mBtOk.getId()) {
            // The count of links already stored becomes the new item's third value. For example,
            // with 4 saved links the new one gets 4.
            int count = DbHelper.getMyLinksCount();
            // The edited field is trimmed before saving, but the shared text is stored exactly as
            // it was received.
            DbHelper.insert(new LinkItem(mEditText.getText().toString().trim(), mStrText, count));

            Analytics.getInstance().logMyLinks("Save");

            Toast.makeText(this, "כרטיסייה נשמרה", Toast.LENGTH_SHORT).show();

            finish();
        }
    }
}
