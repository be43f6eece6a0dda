#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of every AAR on the class path
# (target/classes) and makes R for the app and the AndroidX packages with Debian's aapt.
set -euo pipefail
target=target; gen=$target/generated-sources/r; work=$target/aar
rm -rf "$gen" "$work"; mkdir -p "$gen" "$work" "$target/classes"
res=(-S src/main/res); packages=(); n=0
IFS=: read -ra aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
    n=$((n + 1)); dir=$work/$n
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 reads neither <id name=""/> in values nor a format on android: attributes.
        find "$dir/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]+" name="android:#<attr name="android:#g' \
            -e 's#"@id/#"@+id/#g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -f "$target/classes/META-INF/MANIFEST.MF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
    -F "$target/resources.ap_"
