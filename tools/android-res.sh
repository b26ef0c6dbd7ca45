#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of each AAR on the class path and
# links the app's resources with the libraries' resources by aapt, giving the R.java files and
# the resource apk that Robolectric reads.
# Arguments: the Maven target directory, the framework-res.apk to link against.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar/x"

# unpack <aar> <classes dir>: classes into the class path, res and manifest beside
unpack() {
  local aar=$1 out=$2 dir
  dir="$target/aar/x/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -o -q "$aar" -d "$dir"
    # Debian's aapt knows ids only as <item type="id">
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -o -qq "$dir/classes.jar" -d "$out"
  fi
}

res_args=()
# the in-house library reads its own R too
packages=(com.renrafen.lib)
for aar in "$target"/aar/main/*.aar; do
  unpack "$aar" "$target/classes"
  dir="$target/aar/x/$(basename "$aar" .aar)"
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  # a library whose classes read its own R gets that R generated
  if [ -f "$dir/classes.jar" ] && { unzip -p "$dir/classes.jar" || true; } | grep -ac "${pkg//.//}/R\\$" >/dev/null; then
    packages+=("$pkg")
  fi
done
for aar in "$target"/aar/test/*.aar; do
  [ -e "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  ${extra:+--extra-packages "$extra"} \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
