#!/bin/bash
# Run by Maven before compiling: fetches the AndroidX, Material, Glide and android-rate AARs,
# unpacks their classes into target/classes, makes R with aapt and points Robolectric at the result.
set -e
mkdir -p target/aar target/classes target/r target/test-classes/com/android/tools
for x in androidx.activity:activity:1.0.0 androidx.annotation:annotation-experimental:1.0.0 \
  androidx.appcompat:appcompat:1.2.0 androidx.appcompat:appcompat-resources:1.2.0 \
  androidx.arch.core:core-runtime:2.0.0 androidx.cardview:cardview:1.0.0 \
  androidx.coordinatorlayout:coordinatorlayout:1.1.0 androidx.core:core:1.3.0 \
  androidx.customview:customview:1.0.0 androidx.drawerlayout:drawerlayout:1.0.0 \
  androidx.exifinterface:exifinterface:1.0.0 \
  androidx.fragment:fragment:1.1.0 androidx.interpolator:interpolator:1.0.0 \
  androidx.lifecycle:lifecycle-livedata:2.0.0 androidx.lifecycle:lifecycle-livedata-core:2.0.0 \
  androidx.lifecycle:lifecycle-runtime:2.1.0 androidx.lifecycle:lifecycle-viewmodel:2.1.0 \
  androidx.loader:loader:1.0.0 androidx.localbroadcastmanager:localbroadcastmanager:1.0.0 \
  androidx.recyclerview:recyclerview:1.1.0 androidx.savedstate:savedstate:1.0.0 \
  androidx.transition:transition:1.2.0 androidx.vectordrawable:vectordrawable:1.1.0 \
  androidx.vectordrawable:vectordrawable-animated:1.1.0 \
  androidx.versionedparcelable:versionedparcelable:1.1.0 androidx.viewpager:viewpager:1.0.0 \
  com.github.bumptech.glide:glide:4.11.0 com.github.bumptech.glide:gifdecoder:4.11.0 \
  com.google.android.material:material:1.2.1 com.github.hotchemi:android-rate:1.0.1 \
  androidx.test:monitor:1.8.0 androidx.test.espresso:espresso-idling-resource:3.7.0; do
  IFS=: read g a v <<< "$x"
  f=~/.m2/repository/${g//.//}/$a/$v/$a-$v.aar d=target/aar/$a
  [ -f $f ] || mvn -q dependency:get -Dartifact=$x:aar -Dtransitive=false
  [ -d $d ] || unzip -qo $f -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -x 'META-INF/*' -d target/classes
  if [ -d $d/res ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  --extra-packages ${pkgs#:} -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' $PWD/target/resources.ap_ \
  $PWD/src/main/AndroidManifest.xml > target/test-classes/com/android/tools/test_config.properties
