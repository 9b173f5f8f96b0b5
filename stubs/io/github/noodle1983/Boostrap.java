// Stand-in for Unity's native-library loader: there are no native libraries to prepare here.
package io.github.noodle1983;

public class Boostrap {

    public static void InitNativeLibBeforeUnityPlay(String filesDir) {
    }
}
