#!/usr/bin/env bash
# Unpacks the AndroidX, Material and zxing aars that Maven copied into target/, puts their classes
# where javac and Robolectric find them, and runs Debian's aapt over the SDK's resources and
# theirs: the R classes and the resource package that Robolectric reads.
# Usage: build/resources.sh MANIFEST
set -euo pipefail
manifest=$1
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res=()
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  case $aar in
    */test-aars/*) unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$target/test-classes"; continue ;;
    *) unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" ;;
  esac
  [ -d "$dir/res" ] || continue
  # aapt v1 does not take these aapt2 forms.
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
  find "$dir/res" ! -path '*/values*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  res+=(-S "$dir/res")
done

packages=androidx.appcompat:androidx.appcompat.resources:androidx.browser:androidx.cardview
packages+=:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.fragment
packages+=:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate
packages+=:androidx.transition:androidx.viewpager2:com.google.android.material:com.google.zxing.client.android

aapt package -f -m --auto-add-overlay -M "$manifest" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${res[@]}" \
  --custom-package ir.elrira.zendetro --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=ir.elrira.zendetro
PROPS
