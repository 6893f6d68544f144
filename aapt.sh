#!/bin/sh
# $1 = project classpath incl. .aar files. Unpacks AARs, compiles all resources with aapt, writes R.java + Robolectric config.
set -e
T=target; rm -rf $T/aar; mkdir -p $T/aar $T/gen
S=; P=
for f in $(echo "$1" | tr : '\n' | grep '\.aar$'); do
  d=$T/aar/$(basename $f .aar); unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] && S="$S -S $d/res" && P="$P:$(grep -o ' package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
done
# make aapt2-era library resources digestible by aapt (API 29 framework)
rm -rf $T/aar/*/res/*-v3[0-9]
sed -i -E 's#<attr name="android:lStar"/>##g; s#<attr format="[^"]*" name="android:#<attr name="android:#g; s#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g; s#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' $T/aar/*/res/values*/*.xml
sed -i -E 's/"@id\//"@+id\//g' $T/aar/*/res/layout*/*.xml
perl -0777 -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' $T/aar/*/res/values*/*.xml > $T/macros.tsv
grep -rl '@macro/\|<macro ' $T/aar/*/res | xargs -r perl -i -pe 'BEGIN{open M,"'$T'/macros.tsv"; while(<M>){chomp; ($k,$v)=split/\t/; $m{$k}=$v}} 1 while s/\@macro\/([\w.]+)/$m{$1}/g; s/<macro name=.*?<\/macro>//g'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/res.apk
# one real R (app package); each library package gets an R whose nested classes extend the app's (fields resolve via superclass)
A=$(grep -o ' package="[^"]*"' src/main/AndroidManifest.xml | cut -d'"' -f2); R=$T/gen/$(echo $A | tr . /)/R.java
sed -i -E 's/public static final class/public static class/; s/(int ColorStateListItem_lStar = ([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar = \2;/' $R
P="$P:net.obvalia.mobile:net.obvalia.tv"
for p in $(echo $P | tr : '\n' | sort -u); do mkdir -p $T/gen/$(echo $p | tr . /)
  { echo "package $p; public final class R {"; grep -o 'public static class [a-z]*' $R | sed "s/.* \(.*\)/public static final class \1 extends $A.R.\1 {}/"; echo "}"; } > $T/gen/$(echo $p | tr . /)/R.java
done
