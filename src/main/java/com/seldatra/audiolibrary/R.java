package com.seldatra.audiolibrary;

public final class R {
	
	public static final class drawable {
		public static final int ic_launcher=0x7f020091;
	}
    
    public static final class style {
        public static final int AppBaseTheme=0x7f0b000c;
        public static final int AppTheme=0x7f0b00a8;
    }
    
    public static final class string {
        public static final int error_0=0x7f090056;
        public static final int error_01=0x7f090057;
        public static final int error_1=0x7f090058;
        public static final int error_14=0x7f090059;
        public static final int error_18=0x7f09005a;
        public static final int error_19=0x7f09005b;
        public static final int error_2=0x7f09005c;
        public static final int error_20=0x7f09005d;
        public static final int error_2000=0x7f09005e;
        public static final int error_21=0x7f09005f;
        public static final int error_22=0x7f090060;
        public static final int error_23=0x7f090061;
        public static final int error_24=0x7f090062;
        public static final int error_25=0x7f090063;
        public static final int error_27=0x7f090064;
        public static final int error_29=0x7f090065;
        public static final int error_3=0x7f090066;
        public static final int error_31=0x7f090067;
        public static final int error_32=0x7f090068;
        public static final int error_33=0x7f090069;
        public static final int error_34=0x7f09006a;
        public static final int error_37=0x7f09006b;
        public static final int error_38=0x7f09006c;
        public static final int error_39=0x7f09006d;
        public static final int error_4=0x7f09006e;
        public static final int error_40=0x7f09006f;
        public static final int error_41=0x7f090070;
        public static final int error_42=0x7f090071;
        public static final int error_43=0x7f090072;
        public static final int error_44=0x7f090073;
        public static final int error_45=0x7f090074;
        public static final int error_46=0x7f090075;
        public static final int error_5=0x7f090076;
        public static final int error_6=0x7f090077;
        public static final int error_7=0x7f090078;
        public static final int error_8=0x7f090079;
        public static final int error_9=0x7f09007a;
        public static final int version=0x7f0900c1;
    }
    
}
