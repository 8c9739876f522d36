#!/usr/bin/env bash
# Runs from Maven (generate-sources): stages the listed sources, puts the AARs' classes on the class
# path and runs Debian's aapt for R and the packed resources that Robolectric loads.
# Usage: build/prepare.sh <build directory> [wip part keys, comma-separated, or "all" for every .wip]
set -euo pipefail
mkdir -p "$1"; out=$(cd "$1" && pwd)
wip=${2:-}
src=src/main/java
staged=$out/staged-src
framework=/usr/share/android-framework-res/framework-res.apk

# 1. sources: each line of build/sources/*.list (and each build/sources/<wip>.wip) is a folder (taken whole),
#    a folder followed by /* (its own files only) or a file, relative to src/main/java; # starts a comment.
lists=(build/sources/*.list)
if [ "$wip" = all ]; then lists+=(build/sources/*.wip); else
  for key in ${wip//,/ }; do [ -f "build/sources/$key.wip" ] && lists+=("build/sources/$key.wip"); done; fi
rm -rf "$staged"
mkdir -p "$staged"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "${lists[@]}" | grep -v '^$' | sort -u | while read -r entry; do
  case "$entry" in
    */\*) (cd "$src" && find "${entry%/\*}" -maxdepth 1 -type f) ;;
    *) if [ -d "$src/$entry" ]; then (cd "$src" && find "$entry" -type f); else echo "$entry"; fi ;;
  esac
done | (cd "$src" && xargs -r cp --parents -t "$staged")

# 2. the AARs' classes.jar (and libs/*.jar) into the classes folder, which is on every class path
mkdir -p "$out/classes" "$out/aapt" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
resdirs=()
packages=(com.ss.android.article.pagenewark.business)
for file in "$out"/aar-files/*.aar; do
  aar=$out/aars/$(basename "$file" .aar)
  stamp="$aar/.unpacked"
  if [ ! -f "$stamp" ] || [ "$file" -nt "$stamp" ]; then
    rm -rf "$aar"; mkdir -p "$aar"
    unzip -qo "$file" -d "$aar"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$out/classes"
    done
    touch "$stamp"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    resdirs+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

# 3. R for the app's package, the business package and every AAR's package; the packed resources
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" -I "$framework" \
  -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$out/aapt/resources.ap_"

# 4. where Robolectric finds them
abs=$(cd "$out" && pwd)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$abs/aapt/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ss.android.article.whatshot
PROPS
