#!/usr/bin/env bash
# Makes R (target/generated-sources/r) and the resources apk (target/resources.ap_) with Debian's
# aapt from src/main/res and the res folders of the AARs unpacked under target/aar.
set -e
cd "$(dirname "$0")/.."
gen=target/generated-sources/r
mkdir -p "$gen"
res=()
packages=()
for aar in android-libs/target/aar/*/; do
    [ -d "$aar/res" ] || continue
    # aapt v1 does not know the <id name="..."/> tag of newer AARs
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$aar"/res/values/*.xml 2>/dev/null || true
    res+=(-S "$aar/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    case "$package" in
        # src/main/java holds these R$id classes with fixed ids
        androidx.lifecycle.runtime | androidx.lifecycle.ktx | androidx.lifecycle.viewmodel.ktx | androidx.lifecycle.viewmodel.savedstate) ;;
        *) packages+=("$package") ;;
    esac
done
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
