#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aars,
# adds their classes to the class path, and links src/main/res with their res/ through Debian's
# aapt into R.java and the resources apk that Robolectric reads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; A=$T/aar; G=$T/generated-sources/r
rm -rf "$A" "$G"; mkdir -p "$A" "$G" "$T/classes" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$T"/aars/*.aar; do
    n=$(basename "$aar" .aar); d=$A/$n
    unzip -qo "$aar" -d "$d"
    case $n in monitor-*|espresso-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true; fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
# Debian's framework-res predates android:enableOnBackInvokedCallback (API 33): aapt gets the
# manifest without it. Robolectric's package parser drops it from any manifest, so tests that press
# back set the application's flag as the host.
sed 's/ *android:enableOnBackInvokedCallback="[^"]*"//' src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
aapt package -f -m -0 '' --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -M "$T/AndroidManifest.xml" -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$G" -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dalbeza.krishnasongsangrah
PROPS
