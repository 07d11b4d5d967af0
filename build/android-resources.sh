#!/usr/bin/env bash
# Called by the pom at generate-sources: unzips each AAR (its classes onto the class path in target/classes),
# compiles its res/ and src/main/res with Debian's aapt2, links them against framework-res.apk into
# target/resources.ap_ and writes R.java for the app and for every package whose R the code imports.
set -euo pipefail
target=$1 base=$2 framework=$3
unpacked=$target/aar-unpacked flat=$target/aapt2-flat gen=$target/generated-sources/r
mkdir -p "$unpacked" "$flat" "$gen" "$target/classes"
packages=(resources cloud.ixmerio.sdk com.pridalio.android.paycologin kr.co.veltavio.passloginthirdparty)
libraries=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar) dir=$unpacked/$(basename "$aar" .aar)
  if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$flat/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$flat/$name.zip"
    libraries+=(-R "$flat/$name.zip")
  fi
done
rm -f "$flat/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'com.velravio' | sort -u | paste -sd:)
args=()
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
[ -f "$base/src/main/res-stable-ids.txt" ] && args+=(--stable-ids "$base/src/main/res-stable-ids.txt")
rm -rf "$gen"; mkdir -p "$gen"
# This aapt2 (Android 10) predates <queries> (API 30) and refuses it; it links a copy without that block.
sed '/<queries>/,/<\/queries>/d' "$base/src/main/AndroidManifest.xml" > "$target/aapt2-manifest.xml"
aapt2 link -I "$framework" --manifest "$target/aapt2-manifest.xml" "${args[@]}" \
  --java "$gen" --custom-package com.velravio --extra-packages "$extra" --auto-add-overlay \
  "${libraries[@]}" -R "$flat/app.zip" -o "$target/resources.ap_"
# R classes go straight to target/classes: as sources they would make every compile read some 200 MB.
find "$gen" -name R.java > "$target/r-sources.txt"
# javac inlines R's constants into the classes that read them (the resource-id holders): when the ids change,
# drop the compiler's incremental state so that the whole module is compiled again.
sum=$(cat "$gen/com/velravio/R.java" | md5sum)
if [ "$sum" != "$(cat "$target/r-sum.txt" 2>/dev/null)" ]; then rm -rf "$target/maven-status"; echo "$sum" > "$target/r-sum.txt"; fi
javac -nowarn -encoding UTF-8 -d "$target/classes" @"$target/r-sources.txt"
