/*
 * Shows a horizontal, snapping strip of content items and turns the centred item into a download
 * request or a bind call on the content provider. Items come from the activity-scoped view model's
 * LiveData into the adapter. Snap positions from the scroll listener pass through positionSubject
 * to onPositionSelected and then applyItem. Status changes from the view model update items in
 * place and re-apply the selected one once it is READY. Setup must follow the view lifecycle: the
 * vibrator is set in onAttach, the binding in onCreateView, and the recycler is built before the
 * Rx subscriptions in onViewCreated; onDestroyView clears the subscriptions and releases the
 * provider.
 */
package com.linecorp.sodacam.android.camera.eventcamera.scrollcontent

import android.content.Context
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.sodacam.databinding.FragmentScrollContentBinding
import unnamed.DensityUtils
import unnamed.DeviceUtils2
import unnamed.ScrollContentListener
import unnamed.ScrollContentProvider
import unnamed.SnapListener
import unnamed.addToDisposables
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.android.schedulers.AndroidSchedulers as oe
import io.reactivex.subjects.BehaviorSubject as we0

class ScrollContentFragment: Fragment() {
    private lateinit var binding: FragmentScrollContentBinding
    private lateinit var vibrator: Vibrator

    /**
     * Set while a smooth scroll requested by the adapter is running and cleared when scrolling
     * goes idle, so snaps during it do not vibrate.
     */
    private var isSmoothScrolling = false
    /**
     * Latches to true once the first jump to the default id succeeds, so later onRequestScroll
     * calls do not move the strip again.
     */
    private var isPendingScroll = false
    private var isTouchUp = false

    internal lateinit var adapter: ScrollContentAdapter

    private var contentProvider: ScrollContentProvider? = null
    /**
     * One fifth of the smaller display side; for example, 1080 px gives 216 px.
     */
    private val itemWidth get() = DeviceUtils2.getMinDisplaySize(context) / 5
    private val snapHelper = LinearSnapHelper()
    private val disposables = c82()
    /**
     * A BehaviorSubject keeps the last position and replays it to the subscriber that initRx adds.
     */
    private val positionSubject = we0.create<Int>()

    private val viewModel: ScrollContentViewModel by lazy {
        provideViewModel()
    }

    private val scrollListener = SnapScrollListener(
        snapHelper,
        SnapScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
        object : SnapListener {
            override fun onSnapPositionChanged(position: Int, fromScroll: Boolean) {
                adapter.selectedPosition = position

                // Vibrates only for snaps that come from scrolling and are not part of a smooth
                // scroll started by onScrollTo.
                if (!isSmoothScrolling && fromScroll) {
                    vibrate()
                }
            }

            override fun onScrollStateChanged(state: Int) {
                // Emits true when the strip is idle and false while it moves.
                viewModel.getLoadingObserver().onNext(state == RecyclerView.SCROLL_STATE_IDLE)

                if (isSmoothScrolling && state == RecyclerView.SCROLL_STATE_IDLE) {
                    isSmoothScrolling = false
                }
            }

            override fun onScrollPositionChanged(position: Int) {
                // Negative positions are dropped.
                if (position >= 0) positionSubject.onNext(position)
            }
        })

    private fun vibrate() {
        // Any exception from the vibrator is swallowed; the selection above has already been
        // applied.
        try {
            vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE))
        } catch (ignored: Exception) {

        }
    }

    /**
     * Falls back to 0 when the argument is missing; the scale likewise falls back to 1.
     */
    private val defaultId get() = arguments?.getLong(keyDefaultId, 0L) ?: 0L

    private val scale get() = arguments?.getFloat(keyScale, 1f) ?: 1f

    /**
     * Every subscription goes into disposables, which onDestroyView clears. Touch and refresh
     * events are moved to the main thread; the position and status streams run on whatever thread
     * emits them.
     */
    private fun initRx() {
        addToDisposables(
                positionSubject.subscribe(::onPositionSelected),
                disposables)

        addToDisposables(
                viewModel.getClickObservable().subscribe(::onStatusChanged),
                disposables)

        addToDisposables(
                viewModel.getSelectObservable()
                        .observeOn(oe.mainThread())
                        .subscribe(::onTouch, ::logError),
                disposables)

        addToDisposables(
                viewModel.getRefreshObservable()
                        .observeOn(oe.mainThread())
                        .subscribe(::refreshPage),
                disposables)
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * The flag is ignored; it always requests the view model's current content id and key.
     */
    private fun refreshPage(refresh: Boolean) {
        contentProvider?.onDownloadRequested(viewModel.getContentId(), viewModel.getContentKey())
    }

    private fun onPositionSelected(position: Int) {
        adapter.selectedPosition = position
        applyItem(getItemAt(position))
    }

    private fun onStatusChanged(contentStatus: Pair<Long, ScrollContentStatus>) {
        updateItemStatus(contentStatus.first, contentStatus.second)
    }

    private fun onTouch(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // Forward a single ACTION_UP until another event arrives
                if (!isTouchUp) {
                    isTouchUp = true
                    // The view model's touch events are replayed into the RecyclerView, so the
                    // strip reacts to gestures made elsewhere.
                    binding.recyclerView.onTouchEvent(event)
                }
            }
            else -> {
                isTouchUp = false
                binding.recyclerView.onTouchEvent(event)
            }
        }
    }

    private fun setupRecycler() {
        val listener = object : ScrollContentListener {
            override fun onRequestScroll() {
                if (!isPendingScroll) {
                    // Stays false until scrollToItem actually positions the strip, so a call made
                    // before items arrive is retried on the next request.
                    isPendingScroll = scrollToItem(defaultId)
                }
            }

            override fun onScrollTo(position: Int) {
                // Set before the scroll starts so snap callbacks during it skip the vibration.
                isSmoothScrolling = true
                binding.recyclerView.smoothScrollToPosition(position)
            }
        }

        adapter = ScrollContentAdapter(listener, scale)
        binding.recyclerView.run {
            layoutManager = CenterScaleLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = this@ScrollContentFragment.adapter
            snapHelper.attachToRecyclerView(this)
            addOnScrollListener(scrollListener)
            setRecycledViewPool(recycledViewPool)
            setHasFixedSize(true)
        }

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed.
        viewModel.itemsLiveData.observe(viewLifecycleOwner, Observer(::updateItems))
    }

    private fun updateItems(items: List<ScrollContent>) {
        adapter.setItems(items)
    }

    private fun scrollToItem(contentId: Long): Boolean {
        if (adapter.itemCount > 0) {
            // Positions below 1 become 1, so an unknown id (-1) and position 0 both select
            // position 1.
            val position = findPosition(contentId).let { if (it < 1) 1 else it}
            if (adapter.selectedPosition != position) {
                (binding.recyclerView.layoutManager as? CenterScaleLayoutManager)?.let {
                    // The width is at least the 66 dp base item scaled by scale. With a 1080 px
                    // display and a width of 216, padding is 864 and the offset is 432, so the
                    // item spans 432 to 648 and is centred.
                    val itemWidth = this.itemWidth.coerceAtLeast(DensityUtils.dpToPx(66f * scale))
                    val padding = DeviceUtils2.getMinDisplaySize(context) - itemWidth

                    it.scrollToPositionWithOffset(position, padding / 2)
                    // Reports the jumped-to position to the scroll listener directly, without
                    // waiting for a scroll.
                    scrollListener.dispatchSnapPosition(position)
                    return true
                }
            }
        }

        // False when there are no items, the target is already selected, or the layout manager is
        // not a CenterScaleLayoutManager.
        return false
    }

    private fun findPosition(contentId: Long): Int {
        // findPositionById yields a (position, item) pair; a missing pair gives -1.
        return (binding.recyclerView.adapter as? ScrollContentAdapter)?.findPositionById(contentId)?.first ?: -1
    }

    private fun getItemById(contentId: Long): ScrollContent {
        return (binding.recyclerView.adapter as? ScrollContentAdapter)?.findPositionById(contentId)?.second
            ?: ScrollContent.EMPTY
    }

    private fun getItemAt(position: Int): ScrollContent {
        return (binding.recyclerView.adapter as? ScrollContentAdapter)?.getItemAt(position) ?: ScrollContent.EMPTY
    }

    private fun applyItem(contentItem: ScrollContent) {
        // Items with id -1 are skipped.
        if (contentItem.getId() != -1L) {
            viewModel.getContentStateObserver().onNext(contentItem)
            // INITIAL items trigger a download, READY items are bound, and DOWNLOADING items are
            // left alone.
            when (contentItem.getStatus()) {
                ScrollContentStatus.INITIAL -> {
                    contentProvider?.onDownloadRequested(contentItem.getId(), contentItem.getKey())
                }
                ScrollContentStatus.READY -> {
                    contentProvider?.bindData(contentItem.getKey())
                }
                else -> {}
            }
        }
    }

    private fun provideViewModel(): ScrollContentViewModel {
        // Scoped to the activity, so every fragment of that activity gets the same instance.
        return ViewModelProvider(requireActivity())
            .get(ScrollContentViewModel::class.java)
    }

    private fun updateItemStatus(id: Long, status: ScrollContentStatus) {
        if (id != -1L) {
            // Mutates the adapter's item in place, then asks the view model to re-emit the list.
            getItemById(id).setStatus(status)
            viewModel.refreshItems()

            // When the selected content finishes downloading, it is applied again so the provider
            // binds it.
            if (status == ScrollContentStatus.READY &&
                viewModel.getContentId() == id) {
                applyItem(getItemById(id))
            }
        }
    }

    fun setContentProvider(provider: ScrollContentProvider?) {
        contentProvider = provider
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?)
            : View {
        binding = FragmentScrollContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Emits true to the loading observer before the subscriptions are cleared.
        viewModel.getLoadingObserver().onNext(true)
        disposables.clear()
        contentProvider?.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before initRx, because the subscribers read it.
        setupRecycler()
        initRx()
    }

    companion object {
        private const val keyDefaultId = "keyDefaultId"
        private const val keyScale = "keyScale"

        /**
         * defaultId and scale are stored in the arguments and survive recreation. The provider
         * lives only in the field, so a fragment recreated by the system has none until
         * setContentProvider is called.
         */
        fun newInstance(defaultId: Long, contentProvider: ScrollContentProvider, scale: Float): ScrollContentFragment {
            val fragment = ScrollContentFragment()
            fragment.arguments = Bundle().apply {
                putLong(keyDefaultId, defaultId)
                putFloat(keyScale, scale)
            }
            fragment.setContentProvider(contentProvider)
            return fragment
        }
    }
}
