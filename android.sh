#!/usr/bin/env bash
# The Android build steps that Maven lacks, run by pom.xml at generate-sources with the target folder:
# unpacks each AAR that maven-dependency-plugin copied, puts its classes on the class path (test AARs
# on the test class path), links the app's and the AARs' resources with Debian's aapt into R.java and
# a resource apk that carries the assets, and points Robolectric at that apk and the manifest.
set -euo pipefail
target=$1
res=()
packages=()
for aar in "$target"/aar/*/*.aar "$target"/aar-test/*/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    classes=$target/classes
    case $aar in "$target"/aar-test/*) classes=$target/test-classes ;; esac
    rm -rf "$dir" && mkdir -p "$dir" "$classes"
    unzip -q "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt2 writes <id name="x"/> in values, which this aapt rejects.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -m -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/app.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.miralor.comeall
EOF
