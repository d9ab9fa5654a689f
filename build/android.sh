#!/usr/bin/env bash
# Android build step (Maven phase generate-sources): unpacks the AndroidX AARs, fills in the
# manifest placeholder, runs aapt for R and the resource apk, writes Robolectric's test config
# and makes the stand-in server's certificate. Usage: build/android.sh <fusion_lm_userimp class>
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"

res_args=(-S src/main/res)
pkgs=()
for aar in "$T"/aars/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$T/aar-res/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
        # aapt 1 does not know <id name="x"/>
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} + 2>/dev/null || true
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

sed "s/\${fusion.channel}/$1/g" src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
# the daqian package, for the tests that run it (DaqianRunner)
mkdir -p "$T/daqian"
sed "s/\${fusion.channel}/fusion.sdk.channel.daqian.DaQian/g" src/main/AndroidManifest.xml > "$T/daqian/AndroidManifest.xml"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
# its resource apk: Robolectric reads the package's meta-data from the manifest compiled in there
aapt package -f --auto-add-overlay -M "$T/daqian/AndroidManifest.xml" "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/daqian/resources.ap_"

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.bqiyou.sdk
PROPS

if [ ! -f "$T/stub-server.jks" ] || [ stubs/hosts -nt "$T/stub-server.jks" ]; then
    rm -f "$T/stub-server.jks"
    san=$(awk '!/^#/ && NF>1 {print "dns:"$2}' stubs/hosts | paste -sd, -)
    keytool -genkeypair -keystore "$T/stub-server.jks" -storepass changeit -keypass changeit \
        -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext "SAN=$san" >/dev/null 2>&1
fi
