#!/usr/bin/env bash
# Opens the AARs that Maven resolved (listed in target/dependencies.txt). Their classes go to
# target/classes, or target/test-classes for test scope, where javac and surefire see them. Debian's
# aapt compiles their res/ with src/main/res into target/redsosmobile.ap_, which Robolectric reads,
# and writes the libraries' R classes. The app's own R.java is committed and not generated.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aars
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res=()
packages=()
while read -r entry; do
  path=${entry##*:}
  path=${path%% *}
  scope=${entry%:*}
  scope=${scope##*:}
  dir=$out/$(basename "$path" .aar)
  unzip -qo "$path" classes.jar 'res/*' AndroidManifest.xml R.txt -d "$dir" 2>/dev/null || [ $? -eq 11 ]
  classes=target/classes
  [ "$scope" = test ] && classes=target/test-classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  [ "$scope" = test ] && continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done < <(grep ':aar:' target/dependencies.txt)

extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F target/redsosmobile.ap_ -J target/generated-sources/r \
  --custom-package "${packages[0]}" --extra-packages "$extra"
