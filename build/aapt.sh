#!/usr/bin/env bash
# Puts the AAR libraries on the class path and builds the app's resources, as an Android build would:
# each AAR under target/aar (copied there by maven-dependency-plugin) is unpacked, its classes go to
# target/classes, its res/ joins the app's in one aapt run that writes R for the app and for each
# library package, and the resource table Robolectric loads. Test-only AARs (target/aar-test) only
# give their classes, to target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/unpacked

unpack() { # $1 aar, $2 where its classes go
    local dir=$T/unpacked/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$1")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "../../$j")
    done
    rm -rf "$2/META-INF"
    echo "$dir"
}

res_args=() packages=()
for aar in $T/aar/*.aar; do
    dir=$(unpack "$aar" $T/classes)
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in $T/aar-test/*.aar; do
    unpack "$aar" $T/test-classes > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

# Where Robolectric finds the resources, the manifest and the assets.
config=$T/test-classes/com/android/tools
mkdir -p $config
cat > $config/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.app.aminaboutique
EOF
