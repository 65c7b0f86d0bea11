#!/usr/bin/env bash
# Android resource step for Maven (run by exec-maven-plugin in generate-sources).
# 1. unpack every AAR that Maven resolved (lists written by dependency:build-classpath),
# 2. unzip their classes.jar (and libs/*.jar) into target/classes (main AARs) or
#    target/test-classes (test-only AARs such as androidx.test:monitor): javac and
#    surefire then see them with no class path tricks,
# 3. compile app + AAR resources with aapt 1 into target/robolectric/resources.ap_
#    and generate R.java for the app, every AAR package and the extra packages.
# usage: aapt.sh <basedir> <build dir> <framework-res.apk> <extra R packages, ':'-separated>
set -euo pipefail
base=$1 build=$2 fw=$3 extra=$4
aars=$build/aar gen=$build/generated-sources/r out=$build/robolectric
mkdir -p "$gen" "$out" "$build/classes" "$build/test-classes"

unpack() {  # unpack <list file> <classes dir>; prints the unpacked dirs in class path order
  for aar in $(tr ':' ' ' < "$1"); do
    d=$aars/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    # aapt 1 does not know aapt 2's <id name="x"/> shorthand (lifecycle 2.3, savedstate 1.1)
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' \
        -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    fi
    echo "$d"
  done
}
unpack "$aars/test.list" "$build/test-classes" > /dev/null

res=(-S "$base/src/main/res")   # first -S wins; libraries follow in Maven's order
pkgs=$extra
for d in $(unpack "$aars/main.list" "$build/classes"); do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  "${res[@]}" "${assets[@]}" \
  --extra-packages "$pkgs" \
  -J "$gen" -F "$out/resources.ap_"
