package fr.pelnonix.NDeckPyramid;

public final class R {
    public static final class array {
        public static final int bigRules=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class string {
        public static final int allfinish=0x7f03001d;
        public static final int and=0x7f030002;
        public static final int andColorHelper=0x7f03000a;
        public static final int animBG=0x7f030014;
        public static final int app_name=0x7f030001;
        public static final int bestTime=0x7f030009;
        public static final int card=0x7f030004;
        public static final int cards=0x7f030005;
        public static final int colorHelper=0x7f030013;
        public static final int elapsedTime=0x7f03000b;
        public static final int gamePlay=0x7f030020;
        public static final int graphics=0x7f03001f;
        public static final int hello=0x7f030000;
        public static final int infredraws=0x7f03001c;
        public static final int looser=0x7f030016;
        public static final int lost=0x7f030008;
        public static final int mainMenu=0x7f03000f;
        public static final int newGame=0x7f03000e;
        public static final int options=0x7f030011;
        public static final int quit=0x7f030010;
        public static final int rateIt=0x7f030021;
        public static final int redraw=0x7f03001a;
        public static final int redraws=0x7f03001b;
        public static final int resume=0x7f03000c;
        public static final int retry=0x7f03000d;
        public static final int returnPre=0x7f03001e;
        public static final int rules=0x7f030019;
        public static final int scores=0x7f030018;
        public static final int start=0x7f030012;
        public static final int totalPlayed=0x7f030006;
        public static final int vibrations=0x7f030015;
        public static final int winner=0x7f030017;
        public static final int with=0x7f030003;
        public static final int won=0x7f030007;
    }
}
