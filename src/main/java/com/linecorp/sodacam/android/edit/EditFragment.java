package com.linecorp.sodacam.android.edit;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The page that EditActivity opens: the photo at the path it is given, from the source it came from
 * (the path and the source are kept in the arguments, which the framework restores).
 */
public class EditFragment extends Fragment {

    /** Where the photo to edit comes from. */
    public enum EditSourceType {
        GALLERY,
        CAMERA
    }

    private static final String KEY_PATH = "path";
    private static final String KEY_SOURCE_TYPE = "source_type";

    public static EditFragment newInstance(String path, EditSourceType sourceType) {
        EditFragment fragment = new EditFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        args.putSerializable(KEY_SOURCE_TYPE, sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    public String getPath() {
        return getArguments() == null ? null : getArguments().getString(KEY_PATH);
    }

    public EditSourceType getSourceType() {
        return getArguments() == null ? null : (EditSourceType) getArguments().getSerializable(KEY_SOURCE_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = getPath();
        if (path != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            imageView.setImageBitmap(bitmap);
        }
        return imageView;
    }
}
