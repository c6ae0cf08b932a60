/*
 * Holds fixed, in-code tables of car brand names and their logo drawable resource IDs in two sets:
 * a short list of 15 and a full list of 134. Each name array is paired by index with an image
 * array of the same length, so entry i of one belongs with entry i of the other. No lookup by name
 * is done here; callers read the four arrays through the getters and must walk each pair together.
 */
package com.galnovik.car.buynow.data;

import com.galnovik.car.R;

public class LocalDataResource {
    /**
     * Short list of 15 brand names; position i pairs with cars_hot_imgs[i], so index 0 大众 goes
     * with small_car_dazhong_log and index 14 标致 with small_car_biao_zhi_log.
     */
    final String[] cars_hot = { "大众", "丰田", "本田", "日产", "别克", "雪佛兰", "雪铁龙",
            "现代", "福特", "奇瑞", "马自达", "起亚", "宝马", "比亚迪", "标致" };

    /**
     * Logo IDs for cars_hot, in the same length and order. The same IDs also appear in
     * cars_all_imgs, so a brand in both lists shows one logo: small_car_ben_tian_log is at index 2
     * here and at index 4 there. Inserting or removing an entry here without the matching name
     * shifts every later pairing.
     */
    final int[] cars_hot_imgs = { R.drawable.small_car_dazhong_log,
            R.drawable.small_car_feng_tian_log,
            R.drawable.small_car_ben_tian_log, R.drawable.small_car_ri_chan_log,
            R.drawable.small_car_bie_ke_log, R.drawable.small_car_xue_fu_lan_log,
            R.drawable.small_car_xue_tie_long_log,
            R.drawable.small_car_xian_dai_log, R.drawable.small_car_fu_te_log,
            R.drawable.small_car_qi_rui_log,
            R.drawable.small_car_ma_zi_da_log, R.drawable.small_car_qi_ya_log,
            R.drawable.small_car_bao_ma_log, R.drawable.small_car_bi_ya_di_log,
            R.drawable.small_car_biao_zhi_log
    };

    /**
     * Full list of 134 brand names. Some names repeat: 海马 is at indexes 45 and 49, and 红旗 is at 54
     * and 122. A search by name that stops at the first match never reaches the second entry or
     * its logo.
     */
    final String[] cars_all = { "奥迪", "阿斯顿·马丁", "阿尔法·罗密欧", "AC Schnitzer", "本田",
            "宝马", "别克", "奔驰", "比亚迪", "保时捷", "北汽幻速", "宝骏", "北京汽车", "北汽制造", "北汽威旺",
            "宾利", "标致", "巴博斯", "长安", "长安商用", "昌河", "大众", "东风风行", "东风小康", "东南",
            "东风风神", "DS", "东风", "帝豪", "道奇", "大发", "丰田", "福特", "菲亚特", "福田", "福迪",
            "飞驰商务车", "福汽启腾", "法拉利", "广汽传祺", "观致", "广汽吉奥", "GMC", "光冈", "哈佛",
            "海马", "华泰", "黄海", "哈飞", "海马", "恒天", "海格", "汇众", "华普", "红旗",
            "JEEP", "捷豹", "江铃", "金杯", "江南", "九龙", "金龙", "吉利", "江淮", "凯迪拉克", "卡威",
            "开瑞", "克莱斯勒", "科瑞斯的", "凯翼", "铃木", "路虎", "雷克萨斯", "猎豹汽车", "陆风",
            "兰博基尼", "力帆", "雷诺", "林肯", "莲花汽车", "理念", "路特斯", "马自达", "MG", "玛莎拉蒂",
            "MINI", "纳智捷", "讴歌", "欧宝", "起亚", "奇瑞", "启辰", "庆铃", "全球鹰", "全顺", "荣威",
            "瑞麒", "日产", "三菱", "斯柯达", "斯巴鲁", "双龙", "上汽大通", "双环", "陕汽通家", "萨博",
            "特斯拉", "腾势", "五菱汽车", "沃尔沃", "五十铃", "威麟", "现代", "雪佛兰", "雪铁龙", "新凯",
            "一汽", "英菲尼迪", "英致", "依维柯", "永源", "英伦", "红旗", "奔腾", "一汽森雅", "野马汽车",
            "欧朗", "众泰", "中华", "中兴", "中顺", "卡尔森", "大宇", "长城" };

    /**
     * Logo IDs for cars_all, also 134 entries, paired by index: 0 奥迪 maps to ao_di_log and 133 长城
     * to chang_cheng. The two 海马 entries get different images, hai_ma_log at 45 and
     * hai_ma_shang_yong_che_log at 49. Both 红旗 entries use hong_qi_log. A few IDs lack the _log
     * suffix, so search for them by the names as written.
     */
    final int[] cars_all_imgs = { R.drawable.ao_di_log,
            R.drawable.a_si_dun_ma_ding_log, R.drawable.a_er_fa_luo_mi_o_log,
            R.drawable.a_c_log, R.drawable.small_car_ben_tian_log,
            R.drawable.small_car_bao_ma_log, R.drawable.small_car_bie_ke_log,
            R.drawable.ben_chi_log, R.drawable.small_car_bi_ya_di_log,
            R.drawable.bao_shi_jie_log, R.drawable.bei_qi_huan_su_log,
            R.drawable.bao_jun_log, R.drawable.bei_jing_qi_che,
            R.drawable.bei_qi_zhi_zao_log, R.drawable.bei_qi_wei_wang_log,
            R.drawable.bin_li_log, R.drawable.small_car_biao_zhi_log,
            R.drawable.ba_bo_si_log, R.drawable.chang_an_qi_che_log,
            R.drawable.chang_an_shang_yong_log, R.drawable.chang_he_log,
            R.drawable.small_car_dazhong_log, R.drawable.dong_feng_feng_xing_log,
            R.drawable.dong_feng_xiao_kang_log, R.drawable.dong_nan_log,
            R.drawable.dong_feng_feng_shen_log, R.drawable.ds_log,
            R.drawable.dong_feng_yu_feng_log, R.drawable.di_hao_log,
            R.drawable.dao_qi_log, R.drawable.da_fa_log,
            R.drawable.small_car_feng_tian_log, R.drawable.small_car_fu_te_log,
            R.drawable.fei_ya_te_log, R.drawable.fu_tian_log,
            R.drawable.fu_di_log, R.drawable.fei_chi_shang_wu_che_log,
            R.drawable.fu_qi_qi_teng_log, R.drawable.fa_la_li_log,
            R.drawable.guang_qi_chuan_qi_log, R.drawable.guan_zhi_log,
            R.drawable.guang_qi_ji_ao_log, R.drawable.g_m_c_log,
            R.drawable.guang_gang_log, R.drawable.ha_fo_log,
            R.drawable.hai_ma_log, R.drawable.hua_tai_log,
            R.drawable.huang_hai_log, R.drawable.ha_fei_log,
            R.drawable.hai_ma_shang_yong_che_log,
            R.drawable.heng_tian_qi_che_log, R.drawable.hai_ge_qi_che,
            R.drawable.hui_zong_log, R.drawable.hua_pu_log,
            R.drawable.hong_qi_log, R.drawable.ji_pu_log, R.drawable.jie_bao_log,
            R.drawable.jiang_ling_log, R.drawable.jin_bei_log,
            R.drawable.jiang_nan_log, R.drawable.jiu_long_log,
            R.drawable.jin_long_log, R.drawable.ji_li_log,
            R.drawable.jiang_huai_log, R.drawable.kai_di_la_ke_log,
            R.drawable.ka_wei_log, R.drawable.kai_rui_log,
            R.drawable.ke_lai_si_le_log, R.drawable.ke_rui_si_de_log,
            R.drawable.kai_yi_log, R.drawable.ling_mu_log, R.drawable.lu_hu_log,
            R.drawable.lei_ke_sa_si_log, R.drawable.lie_bao_log,
            R.drawable.lu_feng_log, R.drawable.lan_bo_ji_li_log,
            R.drawable.li_fan_log, R.drawable.lei_nuo_log, R.drawable.lin_ken_log,
            R.drawable.lian_hua_log, R.drawable.li_lian_log,
            R.drawable.lu_te_si_log, R.drawable.small_car_ma_zi_da_log,
            R.drawable.m_g_log, R.drawable.ma_sa_la_di, R.drawable.mi_ni_log,
            R.drawable.na_zhi_jie_log, R.drawable.ou_ge_log,
            R.drawable.ou_bao_log, R.drawable.small_car_qi_ya_log,
            R.drawable.small_car_qi_rui_log, R.drawable.qi_cheng_log,
            R.drawable.qin_ling_log, R.drawable.quan_qiu_ying_log,
            R.drawable.quan_shun_log, R.drawable.rong_wei_log,
            R.drawable.rui_ling_log, R.drawable.small_car_ri_chan_log,
            R.drawable.san_ling_log, R.drawable.si_ke_da_log,
            R.drawable.si_ba_lu_log, R.drawable.shuang_long_log,
            R.drawable.shang_qi_da_zhong_log, R.drawable.shuang_huan_log,
            R.drawable.shan_qi_tong_jia_log, R.drawable.sha_bo_log,
            R.drawable.te_si_la_log, R.drawable.teng_shi_log,
            R.drawable.wu_leng_log, R.drawable.wo_er_wo_log,
            R.drawable.wu_shi_ling_log, R.drawable.wei_ling_log,
            R.drawable.small_car_xian_dai_log, R.drawable.small_car_xue_fu_lan_log,
            R.drawable.small_car_xue_tie_long_log, R.drawable.xin_kai_log,
            R.drawable.yi_qi_jia_bao_log, R.drawable.ying_fei_ya_di_log,
            R.drawable.ying_zhi_log, R.drawable.yi_wei_ke_log,
            R.drawable.yong_yuan_log, R.drawable.ying_lun_log,
            R.drawable.hong_qi_log, R.drawable.yi_qi_ben_teng,
            R.drawable.yi_qi_ya_sheng, R.drawable.ye_ma_log,
            R.drawable.yi_qi_ou_lang, R.drawable.zong_tai_log,
            R.drawable.zhong_hua_log, R.drawable.zhong_xing_log,
            R.drawable.zhong_shun_log, R.drawable.zhe_jiang_ka_er_sheng_log,
            R.drawable.da_yu, R.drawable.chang_cheng };

    /**
     * Returns the stored array itself, not a copy. final only fixes the field's reference, so a
     * caller that writes into the array changes it for every later caller on the same instance.
     */
    public String[] getCars_hot() {
        return cars_hot;
    }

    /**
     * Returns the live array, not a copy; its index i pairs with getCars_hot()[i].
     */
    public int[] getCars_hot_imgs() {
        return cars_hot_imgs;
    }

    /**
     * Returns the live 134-name array, not a copy; its index i pairs with getCars_all_imgs()[i].
     */
    public String[] getCars_all() {
        return cars_all;
    }

    /**
     * Returns the live array, not a copy; its index i pairs with getCars_all()[i].
     */
    public int[] getCars_all_imgs() {
        return cars_all_imgs;
    }

}
