/*
 * Runs MainActivity under Robolectric and checks the room's lit and dark states, the full-screen
 * flag, the banner setup and the order of clips through the story. Each test gets a fresh
 * activity, launched the way the launcher would launch it. The helpers tap whichever switch is
 * showing and let the main looper run long enough for a clip to finish. Most tests then read the
 * story step, the flip count and the current player's source and volume.
 */
package alpha.beta.turnmeon

import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.time.Duration
import kotlin.random.Random
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var controller: ActivityController<out MainActivity>
    private lateinit var activity: MainActivity

    // As the launcher starts the app; every clip lasts a second.
    @Before
    fun launch() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails unless the manifest declares exactly one launcher activity, and the test
        // then builds whatever class that activity names.
        val name = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo.name
        controller = Robolectric.buildActivity(Class.forName(name).asSubclass(MainActivity::class.java), intent).setup()
        activity = controller.get()
    }

    private fun view(id: Int) = activity.findViewById<View>(id)
    private fun clip() = shadowOf(activity.mediaPlayer)
    /**
     * Two seconds is longer than the one-second clips set in launch, so the current clip's
     * completion has fired by the time this returns.
     */
    private fun endClip() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    /**
     * This fails unless exactly one of the two switch views is shown.
     */
    private fun tap() = listOf(view(R.id.lightSwitchOff), view(R.id.lightSwitchOn)).single { it.isShown }.performClick()

    private fun assertRoom(lit: Boolean, alpha: Float, flips: Int) {
        assertEquals(lit, view(R.id.lightSwitchOn).isShown)
        assertEquals(!lit, view(R.id.lightSwitchOff).isShown)
        // A delta of zero means the alpha must match exactly.
        assertEquals(alpha, view(R.id.dimView).alpha, 0f)
        assertEquals(flips, activity.totalFlips)
    }

    @Test
    fun start() {
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        assertRoom(false, 0.5f, 0)
        assertEquals(R.raw.intro, clip().sourceResId)
        assertTrue(activity.mediaPlayer.isPlaying)
    }

    @Test
    fun switchOn() {
        tap()
        assertRoom(true, 0.15f, 1)
    }

    @Test
    fun switchOff() {
        tap()
        tap()
        assertRoom(false, 0.5f, 2)
    }

    @Test
    fun banner() {
        assertSame(activity, MobileAds.initializedWith)
        assertNotNull((view(R.id.adView) as AdView).request)
    }

    // Below each step's total of flips a filler plays; every pick is the first clip left.
    @Test
    fun story() {
        activity.ran = object : Random() {
            // With nextBits always returning zero, the activity's random choices become
            // predictable.
            override fun nextBits(bitCount: Int) = 0
        }
        val a = activity
        val middle = a.middleList.toList()
        val clips = listOf(a.shortList[0], a.shortList[0], a.pleasureList[0]) + middle.take(3) +
            listOf(a.pleasureList[0], a.finalList[0])
        // Each number is the total flip count at which that step's story tap lands. For needed 5
        // with 3 flips done, one filler tap brings the count to 4, and the story tap makes it 5.
        listOf(1, 2, 3, 5, 8, 11, 13, 15).forEachIndexed { i, needed ->
            while (a.totalFlips + 1 < needed) {
                endClip()
                tap()
                assertEquals(i + 1, a.storyStep)
                assertEquals(a.shortList[0], clip().sourceResId)
                assertEquals("volume never set", 0f, clip().leftVolume, 0f)
            }
            val old = a.mediaPlayer
            endClip()
            tap()
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).state)
            assertEquals(i + 2, a.storyStep)
            assertEquals(clips[i], clip().sourceResId)
            // The volume rises by 0.1 on each step, from 0.2 for the first clip up to 0.9 for the
            // eighth.
            assertEquals(0.2f + i * 0.1f, clip().leftVolume, 1e-6f)
        }
        // The three middle clips that were played are removed from middleList, and the rest stay
        // in order.
        assertEquals(middle.drop(3), a.middleList)
    }

    @Test
    fun tapsDuringClipOnlyCount() {
        // These taps land while the intro is still playing.
        repeat(3) { tap() }
        assertEquals(1, activity.storyStep)
        assertEquals(R.raw.intro, clip().sourceResId)
        endClip()
        tap()
        assertEquals(2, activity.storyStep)
    }

    @Test
    fun finale() {
        while (activity.storyStep < 9) {
            endClip()
            tap()
        }
        tap()
        tap()
        // At this point all 17 flips are counted and the dim view is fully clear.
        assertRoom(true, 0f, 17)
        assertFalse(activity.isFinishing)
        endClip()
        tap()
        assertTrue(activity.isFinishing)
        controller.destroy()
        // Destroying the activity leaves its last player in the END state.
        assertEquals(ShadowMediaPlayer.State.END, clip().state)
    }
}
