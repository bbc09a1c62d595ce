#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs:
#   target/aars/main/*.aar  the app's AARs      -> classes into target/classes, res and R into aapt
#   target/aars/all/*.aar   every AAR, test too -> the others' classes into target/test-classes
# Then one aapt (v1) call makes the R classes of the app and of each library with resources
# (target/generated-sources/aapt) and the resource APK Robolectric reads (target/aapt/resources.ap_).
# Usage: scripts/aars.sh [project dir] [build dir]
set -euo pipefail

base=$(cd "${1:-.}" && pwd)
target=${2:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

unpacked=$target/aars/unpacked
gen=$target/generated-sources/aapt
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" "$target/aapt" "$target/classes" "$target/test-classes"

res_args=()
packages=()
shopt -s nullglob
for aar in "$target"/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$target/aars/main/$name.aar" ]; then out=$target/classes; main=1; else out=$target/test-classes; main=0; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    [ "$main" = 1 ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

extra=()
if [ "${#packages[@]}" -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

# The app's res comes first, so its values win over the libraries'.
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    "${extra[@]}" \
    -J "$gen" \
    -F "$target/aapt/resources.ap_"

echo "aars.sh: $(ls "$target"/aars/all/*.aar | wc -l) AARs unpacked; R for it.nbf.urmetpremiaty ${packages[*]}"
