#!/usr/bin/env bash
# Run by the Maven build in target/: unpacks each AAR, merges its classes (the app's into classes/,
# Robolectric's into test-classes/), and makes R and the resource apk with aapt.
set -euo pipefail
base=$1 framework=$2
res=()
for kind in main test; do
  out=classes; [ $kind = test ] && out=test-classes
  mkdir -p $out
  for a in aars/$kind/*.aar; do
    d=aar/$(basename "$a" .aar)
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $out -x 'META-INF/*'; fi
    done
    if [ $kind = main ] && [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I "$framework" -J generated-sources/r --custom-package it.jalmetro.metrocitta \
  --extra-packages com.davemorrissey.labs.subscaleview -F resources.ap_
