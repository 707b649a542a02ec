/*
 * Plays a staged sequence of sound clips as the user taps an on/off light switch image, and loads
 * a banner ad at start. Each tap swaps the two switch images, sets the dim overlay's alpha and
 * calls flip. flip moves storyStep forward only when no clip is playing and totalFlips has reached
 * that step's threshold. The ran* helpers share the single mediaPlayer field: each releases the
 * current player before creating and starting a new one, so only one player is held at a time.
 * Volume rises with each step, and step 9 closes the app.
 */
package alpha.beta.turnmeon

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import kotlin.random.Random

class MainActivity : AppCompatActivity() {

    var lightOn = false
    lateinit var mAdView : AdView
    lateinit var mediaPlayer: MediaPlayer
    var totalFlips = 0
    var ran: Random = Random
    /**
     * Starts at 1 and goes up once per accepted flip; it selects the clip pool in flip and scales
     * the volume as 0.1 + storyStep × 0.1.
     */
    var storyStep = 1
    /**
     * Alpha of the dim overlay while the light is on; ranFinal sets it to 0, so the overlay is
     * fully transparent on later switch-ons.
     */
    var lightOnAlpha = 0.15f
    var baseVolume = 0.1f
    var volumeMultiplier = 0.1f

    var shortList = mutableListOf<Int>(
        R.raw.short_ah,
        R.raw.short_oh,
        R.raw.short_eh,
        R.raw.short_ohhh
    )
    var pleasureList = mutableListOf<Int>(
        R.raw.pleasure_ohaheh,
        R.raw.pleasure_ohahahahha
    )
    /**
     * Clips drawn from this list are removed after use, so steps 4 to 6 each play a different one;
     * with eight entries and three draws, the list never empties.
     */
    var middleList = mutableListOf<Int>(
        R.raw.middle_faster,
        R.raw.middle_lamp,
        R.raw.middle_micro,
        R.raw.middle_ohmy,
        R.raw.middle_stepbro,
        R.raw.middle_stepmom,
        R.raw.middle_virgin,
        R.raw.middle_whip

    )

    var finalList = mutableListOf<Int>(
        R.raw.final_circuit,
        R.raw.final_coming,
        R.raw.final_inside,
        R.raw.final_thatit
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // immersive sticky fullscreen, hiding status and navigation bars
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN) // hide status bar
        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView)
        var adRequest : AdRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        findViewById<ImageView>(R.id.lightSwitchOn).visibility = View.GONE
        mediaPlayer = MediaPlayer.create(this, R.raw.short_ah)
        mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(player: MediaPlayer) {
            }
        })
        mediaPlayer.release()
        //SEを再生する
        mediaPlayer = MediaPlayer.create(this, R.raw.intro)
        // The intro plays at the initial step's volume: 0.1 + 1 × 0.1 = 0.2.
        mediaPlayer.setVolume(
            baseVolume + storyStep * volumeMultiplier,
            baseVolume + storyStep * volumeMultiplier)
        mediaPlayer.start()

        findViewById<ImageView>(R.id.lightSwitchOff).setOnClickListener {
            findViewById<ImageView>(R.id.lightSwitchOn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.lightSwitchOff).visibility = View.GONE
            findViewById<ImageView>(R.id.dimView).alpha = lightOnAlpha
            lightOn = true
            flip()
        }
        findViewById<ImageView>(R.id.lightSwitchOn).setOnClickListener {
            findViewById<ImageView>(R.id.lightSwitchOn).visibility = View.GONE
            findViewById<ImageView>(R.id.lightSwitchOff).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.dimView).alpha = 0.5f
            lightOn = false
            flip()
        }
    }

    /**
     * mediaPlayer is assigned in onCreate, so it is initialized by the time it is released here.
     */
    override fun onDestroy() {
        mediaPlayer.release()
        super.onDestroy()
    }
    /**
     * Counts every tap, but a tap made while a clip is still playing changes neither the sound nor
     * the step.
     */
    fun flip() {
        totalFlips += 1

        if(!mediaPlayer.isPlaying) {
            when {
                // Each step needs a minimum tap count. If every clip finishes before the next tap,
                // taps 1 to 3 move through steps 1 to 3, and tap 4 falls to the filler branch
                // because step 4 needs 5. Tap 5 then plays a middle clip.
                storyStep == 1 && totalFlips >= 1 -> {
                    ranShort()
                    if (totalFlips == 2){

                    }}
                storyStep == 2 && totalFlips >= 2 -> {
                    ranShort()
                    }
                storyStep == 3 && totalFlips >= 3 -> ranPleasure()
                storyStep == 4 && totalFlips >= 5 -> ranMiddle()
                storyStep == 5 && totalFlips >= 8 -> ranMiddle()
                storyStep == 6 && totalFlips >= 11 -> ranMiddle()
                storyStep == 7 && totalFlips >= 13 -> ranPleasure()

                storyStep == 8 && totalFlips >= 15 -> ranFinal()

                // Reached only on a tap after the final clip has stopped; finishAffinity closes
                // this activity and the ones below it in the task.
                storyStep == 9 -> finishAffinity()
                else -> {
                    // not enough flips yet for this step: play a filler without advancing
                    ranShort()
                    return
                }
            }
            // The new clip plays at the volume of its step, e.g. step 1's at 0.1 + 1 × 0.1 = 0.2.
            mediaPlayer.setVolume(
                baseVolume + storyStep * volumeMultiplier,
                baseVolume + storyStep * volumeMultiplier
            )
            // The step goes up after the volume is set, so the chosen clip is scaled by the step
            // that selected it; for example, the final clip at step 8 plays at 0.9. The filler
            // branch skips both.
            storyStep += 1
        }
    }

    fun ranShort() {
        // Stops and frees the previous clip before the reference is replaced.
        mediaPlayer.release()
        mediaPlayer = MediaPlayer.create(this, shortList[ran.nextInt(shortList.size)])
        mediaPlayer.start()

    }

    fun ranPleasure() {
        mediaPlayer.release()
        mediaPlayer = MediaPlayer.create(this, pleasureList[ran.nextInt(pleasureList.size)])
        mediaPlayer.start()

    }

    fun ranMiddle() {
        // The index is drawn once, so the same entry both creates the player and is removed from
        // the list.
        val clipIndex = ran.nextInt(middleList.size)
        mediaPlayer.release()
        mediaPlayer = MediaPlayer.create(this, middleList[clipIndex])
        middleList.removeAt(clipIndex)
        mediaPlayer.start()

    }

    fun ranFinal() {
        mediaPlayer.release()
        mediaPlayer = MediaPlayer.create(this, finalList[ran.nextInt(finalList.size)])
        lightOnAlpha = 0.0f
        mediaPlayer.start()

    }
}
