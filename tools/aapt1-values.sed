# Rewrites of AAR res/values*/*.xml so that aapt v1 accepts forms written for aapt2.
# <id name="x"/>  ->  <item type="id" name="x"/>
s#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g
# a declare-styleable may not give a format to an android: attribute
s#<attr format="[^"]*" name="android:#<attr name="android:#g
s#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g
# a <dimen> may not hold a fraction (30%) in aapt v1
s#<dimen name="\([^"]*\)">\([-0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g
# core >= 1.7 declares android:lStar (API 31) in a styleable: keep the R field name, make it a plain attr
s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g
