/*
 * Shows the saved links read from the database and handles the row callbacks of LinkAdapter: a tap
 * opens the link in whatever app handles it, the edit callback asks for a new title in a dialog
 * and stores it, and the delete callback removes the row and renumbers the rest. The activity
 * passes itself to the adapter as the listener, so every database write of this screen goes
 * through these three methods.
 */
package com.david.news.ui.my_links;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.david.news.R;
import com.david.news.base.BaseActivity;
import com.david.news.callbacks.ILinkItemListener;
import com.david.news.database.DbHelper;
import com.david.news.my_links.LinkItem;

/**
 * The saved links, in serial order: a tap opens one, and each can be renamed or deleted.
 */
public class MyLinksActivity extends BaseActivity implements ILinkItemListener {

    public static final String TAG = "MyLinksActivity";

    private LinkAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_links);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The links are read from the database once, here; after that the screen changes only
        // through the adapter, as in the edit and delete callbacks.
        mAdapter = new LinkAdapter(DbHelper.getAllMyLinks(), this, this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(LinkItem linkItem) {
        // The stored link is parsed as it is; if no installed app handles the resulting VIEW
        // intent, startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkItem.link)));
    }

    /**
     * Called once the undo snackbar is gone: the row is deleted and the remaining links are
     * numbered 0..n-1 again, so the next saved link goes last.
     */
    @Override
    public void onDeleteClick(LinkItem linkItem, int position) {
        DbHelper.deleteLinkItem(linkItem);
        // The renumbering uses the adapter's list as it stands once the row is gone from the
        // database.
        DbHelper.reorderLinks(mAdapter.getItems());
    }

    @Override
    public void onEditClick(final LinkItem linkItem) {
        final EditText editText = new EditText(this);
        editText.setText(linkItem.text);
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Surrounding spaces are trimmed, so a blank entry is stored as an empty
                        // title; the passed object itself is changed before the database write,
                        // and the whole list is redrawn, so no position is needed.
                        linkItem.text = editText.getText().toString().trim();
                        DbHelper.updateLinkTitle(linkItem);
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
