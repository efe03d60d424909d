set -e
[ -z "$(find pom.xml r.sh src/main/AndroidManifest.xml src/main/res -newer target/res.apk 2>&1)" ]&&exit
mkdir -p target
cd target
rm -rf a r classes
mkdir a r classes
S= P=
for f in $(echo $1|tr : ' ');do
d=a/$(basename $f .aar)
unzip -qo $f -d $d
unzip -qo $d/classes.jar -d classes
[ -d $d/res ]&&S="$S -S $d/res"
[ -s $d/R.txt ]&&P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt p -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $S --extra-packages ${P#:} -J r -F res.apk
javac --release 8 -d classes $(find r -name R.java)
