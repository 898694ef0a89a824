#!/usr/bin/env bash
# Maven runs this in generate-sources, after dependency:copy-dependencies has put the AARs in
# target/aar (main) and target/aar-test (test). It unpacks their classes onto the class paths,
# compiles the app's resources and the AARs' with Debian's aapt into target/resources.ap_ and R.java,
# and tells Robolectric where the manifest and the compiled resources are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources"
mkdir -p "$t/aar-x" "$t/aar-classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/tmp"
res=() packages=()
for aar in "$t"/aar-test/*.aar; do
  name=$(basename "$aar" .aar) dir="$t/aar-x/$name"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$t/aar/$name.aar" ]; then out=$t/aar-classes; else out=$t/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  if [ "$out" = "$t/aar-classes" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lt.essaywriting
EOF
