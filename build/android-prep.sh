#!/usr/bin/env bash
# Android build steps Maven can't do by itself, called by maven-antrun-plugin in generate-sources.
#  1. unzip every AAR that maven-dependency-plugin copied (Maven's unpack goals have no 'aar' unarchiver)
#  2. put each AAR's classes.jar (and libs/*.jar) into target/classes (compile scope)
#     or target/test-classes (test scope), where javac and surefire look
#  3. run Debian's aapt over the app's res/ (and assets/, and stubs/assets) and every AAR's res/: R.java for the app
#     package, every AAR package and the extra app packages, and a resource APK (.ap_) for Robolectric
# usage: android-prep.sh AAR_FILES_DIR AAR_DIR CLASSES_DIR TEST_CLASSES_DIR MANIFEST APP_RES GEN_DIR OUT_APK [EXTRA_PKGS]
set -euo pipefail
aar_files=$1 aar_dir=$2 classes=$3 test_classes=$4 manifest=$5 app_res=$6 gen_dir=$7 out_apk=$8 extra_app=${9:-}
framework=/usr/share/android-framework-res/framework-res.apk

extract() { # extract ZIP DEST
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$(readlink -f "$1")"); fi
}

# 1 + 2
rm -rf "$aar_dir"
for scope_dir in "$aar_files"/*/; do
  scope=$(basename "$scope_dir")
  case $scope in test) dest_classes=$test_classes ;; *) dest_classes=$classes ;; esac
  for aar in "$scope_dir"*.aar; do
    [ -e "$aar" ] || continue
    lib="$aar_dir/$scope/$(basename "$aar" .aar)"
    extract "$aar" "$lib"
    for jar in "$lib"/classes.jar "$lib"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" "$dest_classes"; fi
    done
  done
done
# the jars' manifests are of no use in the class folders
rm -rf "$classes/META-INF/MANIFEST.MF" "$test_classes/META-INF/MANIFEST.MF"

# 3
# (webp: webpmux and cwebp, which the webpmux stand-in of stubs/assets runs)
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$framework" ] || ! command -v webpmux >/dev/null 2>&1; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "android-prep.sh: installing Debian's aapt, android-framework-res and webp" >&2
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq >&2
    apt-get install -y -qq aapt android-framework-res webp >&2
  else
    echo "android-prep.sh: needs Debian's aapt, android-framework-res and webp (apt-get install aapt android-framework-res webp)" >&2
    exit 1
  fi
fi

res_args=(-S "$app_res")
# the app's assets (fonts the code loads by name) go into the resource APK beside res/
app_assets=$(dirname "$app_res")/assets
asset_args=()
if [ -d "$app_assets" ]; then asset_args=(-A "$app_assets"); fi
# and the stand-ins of the tools the app installs from its assets (stubs/assets: bin/<abi>/webpmux)
stub_assets=$(dirname "$0")/../stubs/assets
if [ -d "$stub_assets" ]; then asset_args+=(-A "$stub_assets"); fi
packages=()
for lib in "$aar_dir"/compile/*/; do
  lib=${lib%/}
  [ -f "$lib/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
  has_res=false
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    has_res=true
    res_args+=(-S "$lib/res")
  fi
  # a library's code needs its R class if it has resources or lists any (its dependencies') in R.txt
  if $has_res || [ -s "$lib/R.txt" ]; then packages+=("$pkg"); fi
done
if [ -n "$extra_app" ]; then packages+=(${extra_app//:/ }); fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$gen_dir"
mkdir -p "$gen_dir" "$(dirname "$out_apk")"
echo "aapt: $(( ${#res_args[@]} / 2 )) res folders, R classes for the app and $extra" >&2
aapt package -f -m \
  -M "$manifest" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  --auto-add-overlay \
  --extra-packages "$extra" \
  -I "$framework" \
  -J "$gen_dir" \
  -F "$out_apk"
