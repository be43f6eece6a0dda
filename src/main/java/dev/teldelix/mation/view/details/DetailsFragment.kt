/*
 * Shows a selected entry's name, an image slider built from the image addresses in its
 * description, the description as HTML with its img tags removed, and an optional banner ad.
 * Install and unpack progress is simulated: each tick waits in a background coroutine, then
 * updates the bar on the main thread and schedules the next tick until the bar is full. All these
 * coroutines hang off the one job field, and onDestroy cancels it after cancelling registered
 * downloads and resetting FileSelection. onCreateView must run first, because it builds the
 * binding that every other method reads, and onViewCreated expects FileSelection.selectedEntry to
 * be set.
 */
package dev.teldelix.mation.view.details

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import bwd.tnt.mod.R
import com.google.android.gms.ads.AdView
import databinding.DetailsBinding
import selection.FileSelection
import session.ProcessTiming
import ui.SliderAdapter
import ui.SliderClickListener
import ui.ButtonClickListener
import ui.DownloadObserver
import files.state.FileCounters
import ads.AdConfig
import ads.BannerLayoutListener
import helpers.SnapHelper
import helpers.BannerState
import downloads.DownloadRegistry
import downloads.DownloadTask
import tasks.CancelTask
import utils.CancelNotification
import utils.FileNameFactory
import executors.ExecutorRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.regex.Pattern

/**
 * Purpose: Display details of selected mod
 *
 * Features:
 * - View details of the selected mod
 * - Rating dialog request after every second install
 *
 * Drawbacks & notes:
 * - imitates process
 */

class DetailsFragment : Fragment() {
    companion object {
        const val defaultProgress = 0

        /**
         * Swaps the progress bar and status text back for the download button. It is static so
         * code holding only the fragment can call it, and it needs the binding to be built
         * already.
         */
        fun showReadyState(fragment: DetailsFragment) {
            fragment.binding.buttonDownload.visibility = View.VISIBLE
            fragment.binding.progressBarInstalling.visibility = View.INVISIBLE
            fragment.binding.textViewStatus.visibility = View.INVISIBLE
        }
    }

    /**
     * Built by hand in onCreateView, and reading it before then throws because it is lateinit.
     */
    lateinit var binding: DetailsBinding
    val sliderAdapter = SliderAdapter()
    /**
     * Shared parent of every simulated-progress coroutine.
     */
    val job = Job()

    /**
     * Computed again on each read rather than stored. From Android 11 it points at a loadsDir
     * folder in the public Downloads directory, and older versions use the app's own external
     * Downloads folder.
     */
    val downloadDirectory: String
        get() {
            val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
            } else {
                requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
            }

            // BLOCK: it creates specific folder, that does not contain media file like: image, video, audio

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val dir = File(path, "loadsDir")
                if (dir.exists()) {
                    // walkBottomUp visits children before their parents, so each folder is empty
                    // when it is deleted. loadsDir itself goes last, which is why mkdir follows,
                    // so every read of this property empties the folder.
                    dir.walkBottomUp().forEach {
                        it.delete()
                    }
                    dir.mkdir()
                } else dir.mkdir()
                // .nomedia tells media scanners to skip the folder, and createNewFile leaves an
                // existing file alone.
                File(dir, ".nomedia").createNewFile()
                return dir.path
            }

            return path
        }

    fun imitateInstallingProcess() {
        // Each call draws a fresh duration and tick count, and each tick calls this method again,
        // so the step size can change from tick to tick.
        val duration = ProcessTiming.totalDuration.random()
        val ticks = ProcessTiming.tickCount.random()
        val progressBar = binding.progressBarInstalling
        // Example: a duration of 2000 over 4 ticks waits 500 per tick, and a max of 100 over 4
        // ticks gives steps of 25, so these values would fill the bar in four ticks.
        val timeStep = duration / ticks
        val progressStep = progressBar.max / ticks

        // Parenting on job lets job.cancel() in onDestroy stop any pending tick before it
        // touches the binding.
        val coroutineScope = CoroutineScope(Dispatchers.Main + job)

        coroutineScope.launch(context = Dispatchers.Default) {
            // BLOCK: executed in background

            delay(timeStep)

            // execute in main sequence
            withContext(Dispatchers.Main) {
                // Runs on the main thread because it touches views. ProgressBar caps progress at
                // max, so a step that overshoots still ends the loop.
                updateProgress(progressBar.progress + progressStep)

                if (progressBar.progress < progressBar.max) {
                    imitateInstallingProcess()
                } else {
                    // Counts finished installs in FileCounters, and every even count, such as the
                    // second or fourth install, opens the rating dialog.
                    FileCounters.installCount++

                    if (FileCounters.installCount % 2 == 0) {
                        NavHostFragment.findNavController(this@DetailsFragment).navigate(
                            R.id.action_detailsFragment_to_ratingDialog
                        )
                    }

                    binding.buttonDownload.text = getString(R.string.play)
                    showReadyState(this@DetailsFragment)
                }
            }
        }
    }

    /**
     * Runs the same simulated loop as installing, but when the bar is full it only relabels the
     * button as install, with no counter and no dialog.
     */
    fun imitateUnpackingProcess() {
        val duration = ProcessTiming.totalDuration.random()
        val ticks = ProcessTiming.tickCount.random()
        val progressBar = binding.progressBarInstalling
        val timeStep = duration / ticks
        val progressStep = progressBar.max / ticks

        val coroutineScope = CoroutineScope(Dispatchers.Main + job)

        coroutineScope.launch(context = Dispatchers.Default) {
            // BLOCK: executed in background

            delay(timeStep)

            // execute in main sequence
            withContext(Dispatchers.Main) {
                updateProgress(progressBar.progress + progressStep)

                if (progressBar.progress < progressBar.max)
                    imitateUnpackingProcess()
                else {
                    binding.buttonDownload.text = getString(R.string.install)
                    showReadyState(this@DetailsFragment)
                }
            }
        }
    }

    /**
     * The reverse of showReadyState: it hides the button while the bar and the percentage are
     * visible.
     */
    fun showProgressState() {
        binding.buttonDownload.visibility = View.INVISIBLE
        binding.progressBarInstalling.visibility = View.VISIBLE
        binding.textViewStatus.visibility = View.VISIBLE
    }

    /**
     * Sets the bar and its label together, so a value of 40 shows as 40%.
     */
    fun updateProgress(progress: Int) {
        binding.progressBarInstalling.progress = progress
        binding.textViewStatus.text = "$progress%"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Assembles the binding by hand: each view is looked up by ID, and a missing one throws at
        // once with its resource name instead of leaving a null field.
        val root = inflater.inflate(R.layout.fragment_details, container, false)

        // every view of the layout is required
        fun <T : View> findRequired(id: Int): T =
            root.findViewById(id) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(id))
            )

        binding = DetailsBinding(
            root as ConstraintLayout,
            findRequired(R.id.buttonDownload),
            findRequired(R.id.frameLayoutBanner),
            findRequired(R.id.imageViewCancel),
            findRequired(R.id.imageViewSliderNext),
            findRequired(R.id.imageViewSliderPrevious),
            findRequired(R.id.progressBarInstalling),
            findRequired(R.id.recyclerViewSlider),
            findRequired(R.id.scrollViewContent),
            findRequired(R.id.textViewDescription),
            findRequired(R.id.textViewModTitleBig),
            findRequired(R.id.textViewModTitleSmall),
            findRequired(R.id.textViewStatus)
        )
        return root
    }

    override fun onDestroy() {
        val registry = DownloadRegistry.getInstance()

        // Each active download is marked cancelled, its future interrupted, and cancellation
        // and notification removal handed to separate executors.
        for (entry in registry.downloads) {
            val task = entry.value

            if (task != null) {
                task.status = DownloadTask.CANCELLED
                task.future?.cancel(true)
                ExecutorRegistry.getInstance().executors.cancelExecutor.execute(CancelTask(task))
                ExecutorRegistry.getInstance().executors.cleanupExecutor.execute(
                    CancelNotification(
                        task.id, FileNameFactory.buildName(
                            task.url, task.fileName
                        )
                    )
                )
                // Removing the entry by its id drops the cancelled task from the registry.
                registry.downloads.remove(task.id)
            }
        }

        // FileSelection's active flag and job live outside the fragment, so they are reset here or
        // they would outlast it.
        FileSelection.active = false
        FileSelection.job = null
        job.cancel()

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires a selected entry, and the !! throws if none is set.
        val data = FileSelection.selectedEntry!!

        binding.textViewModTitleBig.text = data.name
        binding.textViewModTitleSmall.text = data.name

        binding.recyclerViewSlider.layoutManager = SliderLayoutManager(requireContext())

        // BLOCK: it takes all mentioned url's of images and come out like list of string
        sliderAdapter.items.addAll(
            Pattern.compile("src\\s*=\\s*['\"]([^'\"]+)['\"]")
                .matcher(FileSelection.selectedEntry!!.description).let {
                    // A set drops repeated addresses, and mutableSetOf keeps first-seen order, so
                    // src='a.png' appearing twice yields one slide. The pattern matches both quote
                    // kinds.
                    val urls: MutableSet<String> = mutableSetOf()
                    while (it.find()) {
                        // Each match is the whole attribute, as in src = "a.png"; its group holds
                        // the address alone, a.png.
                        urls.add(it.group(1))
                    }

                    urls
                }
        )

        binding.recyclerViewSlider.adapter = sliderAdapter

        // BLOCK: manage slider via buttons

        val helper = SnapHelper()
        // Snapping makes the list stop on whole slides. Both arrow listeners share this helper,
        // with 0 passed for previous and 1 for next.
        helper.helper.attachToRecyclerView(binding.recyclerViewSlider)
        binding.imageViewSliderPrevious.setOnClickListener(
            SliderClickListener(
                helper,
                this,
                binding,
                button = 0
            )
        )
        binding.imageViewSliderNext.setOnClickListener(
            SliderClickListener(
                helper,
                this,
                binding,
                button = 1
            )
        )

        // BLOCK: it set description

        // BLOCK: filters data and format like regex to HTML

        binding.textViewDescription.let {
            var text = FileSelection.selectedEntry!!.description

            // Removes img tags, including an optional onload part, so the TextView shows only text
            // while the images appear in the slider.
            val matcher = Pattern.compile("<img(.+?)src=\"(.+?)\"(.+?)(onload=\"(.+?)\")?([^\"]+?)>")
                .matcher(text)

            // replaceAll strips every match in one pass and leaves the matcher at its end, so the
            // loop body runs once.
            while (matcher.find())
                text = matcher.replaceAll("")

            // BLOCK: description

            it.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // FROM_HTML_MODE_COMPACT exists from Android 7, and earlier versions use the
                // one-argument form.
                Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
            } else Html.fromHtml(text)
        }

        // BLOCK: it works, when user tap a cancel button

        binding.imageViewCancel.setOnClickListener(ButtonClickListener(this, button = 0))

        // BLOCK: it works, when user tap a download button

        binding.buttonDownload.setOnClickListener(ButtonClickListener(this, button = 1))

        // Receives a tagDownload value that another destination sets in this entry's saved state.
        // The observer is tied to viewLifecycleOwner, so it stops with the view, and if any link
        // in the chain is null nothing is observed.
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.getLiveData<Any>(
            "tagDownload")?.observe(viewLifecycleOwner, DownloadObserver(this))

        AdConfig.run {
            val activity = requireActivity()

            // The == true check treats a null setting as disabled.
            if (AdConfig.enabled == true) {
                BannerState().run {
                    val adView = AdView(activity)
                    binding.frameLayoutBanner.addView(adView)

                    // note: makes apply ads, after banner placed in screen
                    binding.frameLayoutBanner.viewTreeObserver.addOnGlobalLayoutListener(
                        BannerLayoutListener(this, adView, activity, binding.frameLayoutBanner)
                    )
                }
            }
        }
    }
}
