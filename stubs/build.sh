#!/usr/bin/env bash
# Build step run by Maven in generate-sources: R from the resources (Debian's aapt), Robolectric's
# resource config, androidx.test monitor's classes.jar, the android-all copy without its
# org.apache.http classes, the load-jni stand-in library (gcc, for this machine), and the stand-in
# server's self-signed certificate with a trust store for the app's JVM.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/native" "$t/stubs"
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
PROPS
(cd "$t/aar" && jar xf monitor-1.8.0.aar classes.jar)
# Android's own few org.apache.http classes would shadow httpclient's in the sandbox (HTTPS fails).
aa="$t/android-all/android-all-15-robolectric-14663667-2.jar"
if jar tf "$aa" | grep '^org/apache/http/' > /dev/null; then zip -q -d "$aa" 'org/apache/http/*'; fi
jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" "$base/stubs/native/load-jni.c" -o "$t/native/libload-jni.so"
if [ ! -f "$t/stubs/server.p12" ]; then
  keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias server -dname CN=stats.reader.example \
    -ext san=dns:stats.reader.example -storetype PKCS12 -keystore "$t/stubs/server.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias server -keystore "$t/stubs/server.p12" -storepass changeit -file "$t/stubs/server.cer"
  keytool -importcert -noprompt -alias server -file "$t/stubs/server.cer" -keystore "$t/stubs/truststore.jks" -storepass changeit
fi
