/*
 * Hosts an EditFragment in fragment_gallery_container. On a fresh start it reads a path and an
 * EditFragment.EditSourceType from the launching Intent and passes them to
 * EditFragment.newInstance.
 */
package com.linecorp.sodacam.android.edit;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fendezo.soda.android.R;

public class EditActivity extends Activity {

    /**
     * Callers must put their extras under these exact key strings, or the fragment gets null
     * values.
     */
    private static String paramPathKey = "param_path";
    private static String paramFromKey = "pram_from";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_activity_layout);
        // When state is being restored, the fragment manager brings back the existing fragment, so
        // creating another here would add a duplicate.
        if (savedInstanceState != null) return;


        Intent intent = getIntent();
        String path = intent.getStringExtra(paramPathKey);
        EditFragment.EditSourceType editSourceType =
                (EditFragment.EditSourceType)intent.getSerializableExtra(paramFromKey);
        EditFragment fragment = EditFragment.newInstance(path, editSourceType);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_gallery_container, fragment);
        fragmentTransaction.commit();
    }
}
