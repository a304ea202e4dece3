#!/usr/bin/env bash
# Unpacks the aar dependencies that Maven copied to target/aars: their classes go to target/classes,
# their resources and assets join the app's in the resources apk that aapt makes, with R in target/gen.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar gen && mkdir -p aar gen classes test-classes/com/android/tools
res=() assets=() packages=()
for a in $(find aars -name '*.aar' | sort); do
  d=$PWD/aar/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "../../$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd classes && jar xf "$j"); fi
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
  # Of the androidx libraries, only CardView's resources are needed; the others clash with support 28.
  case $a in aars/androidx/*) [[ $a == */cardview/* ]] || continue;; esac
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -A ../src/main/assets "${assets[@]}" \
  -S ../src/main/res "${res[@]}" -J gen -F resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.quasario.openInWhatsapp
END
