#!/usr/bin/env bash
# Android build step, run by Maven in generate-sources with the target folder as argument.
# Maven puts no AAR on a class path: this unpacks the AARs that copy-dependencies left in
# target/aar, puts their classes beside the app's, links the res/ of the app and of each AAR with
# Debian's aapt (R.java for the app and for each library package) and tells Robolectric where the
# manifest and the linked resources are.
set -euo pipefail
target=$1
res=(-S src/main/res)
packages=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/aapt"
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  (cd "$target/classes" && jar xf "$dir/classes.jar")
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=de.melsarel.app.free
PROPERTIES
