/*
 * Stand-in for the native part of the photofilters library (libNativeImageProcessor), which no
 * registry serves. The app loads it by name in three static blocks; the pixel work itself is done
 * in Java by the com.zomato.photofilters stand-in beside this file, so the library only has to
 * load. The build compiles it with the machine's gcc into target/native.
 */
int native_image_processor_loaded(void) {
    return 1;
}
