package cn.alletia.nga.plugin.afp;

public final class R {

    public static final class anim {
        public static int taobao_xp_cm_fade_in     = cn.alletia.nga.library.R.anim.taobao_xp_cm_fade_in;
        public static int taobao_xp_cm_fade_out    = cn.alletia.nga.library.R.anim.taobao_xp_cm_fade_out;
    }

    public static final class attr {
        public static int anim_res   = cn.alletia.nga.library.R.attr.anim_res;
        public static int direction  = cn.alletia.nga.library.R.attr.direction;
        public static int fill_color = cn.alletia.nga.library.R.attr.fill_color;
        public static int mark       = cn.alletia.nga.library.R.attr.mark;
    }

    public static final class id {
        public static int left    = cn.alletia.nga.library.R.id.left;
        public static int right   = cn.alletia.nga.library.R.id.right;
    }

    public static final class string {
        public static int appName  = cn.alletia.nga.library.R.string.appName;
        public static int app_name = cn.alletia.nga.library.R.string.app_name;
    }

    public static final class styleable {
        public static int VoicePlayButton_anim_res                 = cn.alletia.nga.library.R.styleable.VoicePlayButton_anim_res;
        public static int VoicePlayButton_direction                = cn.alletia.nga.library.R.styleable.VoicePlayButton_direction;
        public static int VoiceVolumeDisplay_fill_color            = cn.alletia.nga.library.R.styleable.VoiceVolumeDisplay_fill_color;
        public static int VoiceVolumeDisplay_mark                  = cn.alletia.nga.library.R.styleable.VoiceVolumeDisplay_mark;
        public static int[] VoicePlayButton                        = cn.alletia.nga.library.R.styleable.VoicePlayButton;
        public static int[] VoiceVolumeDisplay                     = cn.alletia.nga.library.R.styleable.VoiceVolumeDisplay;
    }

    public static final class style {
        public static int AppBaseTheme              = cn.alletia.nga.library.R.style.AppBaseTheme;
        public static int AppTheme                  = cn.alletia.nga.library.R.style.AppTheme;
        public static int welcome_dialog_animation  = cn.alletia.nga.library.R.style.welcome_dialog_animation;
        public static int welcome_dialog_style      = cn.alletia.nga.library.R.style.welcome_dialog_style;
    }
}
