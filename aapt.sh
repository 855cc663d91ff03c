#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs' classes into the class path and links the app's
# and the AARs' resources with aapt into R classes (target/gen) and a resources apk for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aarx gen && mkdir -p aarx gen classes test-classes/com/android/tools
res=() pkgs=()
for aar in aar/all/*.aar; do
    name=$(basename "$aar" .aar) dir=aarx/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    out=test-classes && [ -f "aar/main/$name.aar" ] && out=classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ -d "$dir/res" ] || continue
    # aapt v1 reads neither <id name="x"/> nor a format on an android: attr
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr\s+format="[^"]*"\s+(name="android:[^"]+")#<attr \1#g' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    -J gen -F resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
top=$(cd .. && pwd)
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.mirelix.stickermaker
END
