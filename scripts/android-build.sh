#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the support library AARs on the class
# paths and has Debian's aapt build R and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    (apt-get update -qq && apt-get install -y -qq aapt android-framework-res) >/dev/null
fi

T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=()
for kind in main test; do
    out="$T/classes"; [ "$kind" = test ] && out="$T/test-classes"
    for aar in "$T/aars/$kind"/*.aar; do
        name=$(basename "$aar" .aar)
        # the test set repeats the main AARs; only its own go to the test classes
        [ "$kind" = test ] && [ -f "$T/aars/main/$name.aar" ] && continue
        dir="$T/aars/$kind/$name"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
        done
        rm -f "$out/META-INF/MANIFEST.MF"
        [ "$kind" = main ] && [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    done
done

extra=android.support.graphics.drawable.animated:android.support.v7.appcompat:android.support.v7.cardview
extra=$extra:android.support.design:android.support.v7.recyclerview:android.arch.lifecycle
extra=$extra:android.support.compat:android.support.coreui:android.support.coreutils
extra=$extra:android.support.fragment:android.support.mediacompat:android.support.v4
extra=$extra:android.support.graphics.drawable:android.support.transition

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
# the first commit already holds com/david/news/Manifest.java
rm -f "$T/generated-sources/r/com/david/news/Manifest.java"
