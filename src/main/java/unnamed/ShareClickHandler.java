/*
 * Connects the bottom share view's clicks to the gallery fragment. Cancel hides the share view,
 * and "more" shows ShareEtcFragment in the share container. Picking a share item moves that type
 * to the front of the stored list for its file type, so the list stays ordered by most recent use.
 */
package unnamed;

import android.net.Uri;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.linecorp.sodacam.android.share.type.ShareFileType;
import com.linecorp.sodacam.android.share.type.ShareType;
import com.linecorp.sodacam.android.share.ui.BottomShareView;
import com.linecorp.sodacam.android.share.ui.ShareEtcFragment;
import com.fendezo.soda.android.R;

import java.util.List;

class ShareClickHandler implements BottomShareView.ShareClickListener {
        final GalleryViewFragment galleryFragment;

        ShareClickHandler( GalleryViewFragment galleryFragment ) {
            this.galleryFragment = galleryFragment;
        }

        @Override
        public void onCancelClick() {
            galleryFragment.hideShareView();
        }

        @Override
        public void onMoreClick( Uri uri, boolean isVideo ) {
            galleryFragment.controller.onShareMoreClick();

            ShareEtcFragment etcFragment = ShareEtcFragment.createInstance( uri, isVideo, true );
            FragmentManager fragmentManager = galleryFragment.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag lets findFragmentByTag find this fragment later, and replace removes
            // whatever fragment the container held before.
            transaction.replace( R.id.share_fragment_container, etcFragment, "photoEndShareEtcFragment" );
            // Commits even after the fragment state is saved; the replacement can be lost if that
            // state is later restored.
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void onShareItemClick( ShareType shareType, ShareFileType shareFileType ) {
            ShareListStore store = ShareListStore.getInstance();
            List<ShareType> shareList = store.loadShareList( shareFileType );
            // List.remove drops only the first match, so [A, B, C] with C picked becomes [A, B]
            // and then [C, A, B]; a type not yet in the list is simply added at the front.
            shareList.remove( shareType );
            shareList.add( 0, shareType );
            store.saveShareList( shareList, shareFileType );
        }
    }
