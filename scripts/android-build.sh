#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs onto the class paths, compiles the resources with
# aapt into R classes and the resource package Robolectric loads, and builds the JNI library native-lib.
# Arguments: the build directory, framework-res.apk, the JDK's home.
set -euo pipefail
target=$1 framework=$2 jdk=$3

explode() { # $1 = main or test, $2 = the class folder its jars go into
  mkdir -p "$2"
  for aar in "$target/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar-x/$1/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi # 11: only META-INF
    done
  done
}
explode main "$target/classes"
explode test "$target/test-aar-classes"

packages="" resdirs=()
for dir in "$target"/aar-x/main/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  packages="$packages${packages:+:}$pkg"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml -I "$framework" -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" -S src/main/res "${resdirs[@]}" "${assets[@]}"

mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\n' "$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"

mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" src/main/cpp/native-lib.c \
  -o "$target/native/libnative-lib.so"
