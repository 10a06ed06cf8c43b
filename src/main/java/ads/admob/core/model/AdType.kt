/*
 * The three ad kinds; AdMobManager stores every kind but REWARDED_AD as native.
 */
package ads.admob.core.model

enum class AdType {
    NATIVE_AD,
    REWARDED_AD,
    VIDEO_AD
}
