package app.effect.support;

import com.cyvolio.android.Lyrics.FadePageTransformer;

/**
 * Pages cross-fade in place: the Lyrics fade transformer under the name the theme list uses.
 */
public class CrossFadeTransformer extends FadePageTransformer {
}
